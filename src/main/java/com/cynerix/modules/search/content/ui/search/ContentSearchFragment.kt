/*
 * Shows paged search results for the activity's current query, along with a row of category facet
 * chips that narrow those results. Arguments read in onViewCreated supply the search term, an
 * optional content URL and preselected categories. onActivityCreated then starts the paging fetch,
 * the load-state watcher and the facet fetch, or shows a retry helper when offline. Every results
 * fetch goes through fetchData, which feeds the shared paging adapter, while loadState picks
 * between the results list and the empty state. Category selections are kept in the
 * activity-scoped view model, so the filter dialog and this fragment read the same set.
 */
package com.cynerix.modules.search.content.ui.search

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.paging.LoadState
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.nativestore.model.FacetsData
import com.cynerix.modules.search.content.ContentSearchActivity
import com.cynerix.modules.search.content.ContentSearchActivityViewModel
import com.cynerix.modules.search.content.db.filter.FilterMap
import com.cynerix.modules.search.content.repo.ContentSearchUseCase
import com.cynerix.modules.search.content.ui.search.viewModel.ContentSearchViewModel
import com.cynerix.modules.search.content.ui.search.viewModel.ContentSearchViewModelFactory
import com.cynerix.utils.Utils
import com.cynerix.modules.search.content.repo.ApiBaseUrl
import com.cynerix.modules.search.content.repo.SearchUrls
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import android.util.Log
import com.cynerix.app.databinding.ContentSearchBinding
import com.cynerix.app.databinding.FilterItemBinding
import com.cynerix.modules.search.content.ui.common.ContentDividerItemDecoration
import com.cynerix.analytics.Analytics

/**
 * Also acts as the FilterAdapter listener, so facet chip taps arrive in onFilterItemClick.
 */
class ContentSearchFragment : Fragment(), FilterAdapter.Listener {

    private var _binding: ContentSearchBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    private val activityViewModel: ContentSearchActivityViewModel by activityViewModels()
    /**
     * Replaced by each emission of getFilterList and handed whole to the filter dialog.
     */
    private var facetsData:FacetsData = FacetsData()
    /**
     * Both strings come from arguments via getString(...).toString(), so a missing argument
     * becomes the text "null", which is why the code checks contentUrl against "null" as well as
     * empty.
     */
    private var searchTerm=""
    private var contentUrl=""
    /**
     * True when the activity's trimmed query differs from the searchTerm argument; only forwarded
     * to the filter dialog.
     */
    private var searchTextChanged:Boolean=false
    /**
     * Makes the results analytics event fire once per fragment instance; onDestroyView does not
     * reset it.
     */
    private var resultsShown:Boolean=false
    /**
     * Both jobs are kept so a restart can cancel the earlier collector before launching a new one,
     * leaving a single collector per flow on the paging adapter.
     */
    private var loadStateJob: Job? = null
    private var fetchJob: Job? = null

    /**
     * Filled by inject in onCreate; the viewModels factory lambda reads it lazily, so viewModel
     * must not be touched before injection.
     */
    @Inject
    lateinit var contentSearchUseCase: ContentSearchUseCase
    private val viewModel: ContentSearchViewModel by viewModels {
        ContentSearchViewModelFactory(this, contentSearchUseCase, activityViewModel, null)
    }
    /**
     * Both adapters are created with the fragment and outlive view recreation; only the
     * RecyclerViews that host them are rebuilt.
     */
    private val pagingAdapter: ContentSearchPagingAdapter = ContentSearchPagingAdapter()
    private val filterAdapter = FilterAdapter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ContentSearchBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the shared sub-category selections when the view goes, so a recreated view starts
        // from its arguments again.
        activityViewModel.clearSubCategories()
        viewModel.expanded = true
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentUrl = arguments?.getString("url").toString()
        searchTerm = arguments?.getString("searchTerm").toString()
        // filterNo seeds both counters; pageIndex keeps this starting value (sent to the dialog as
        // received_count), while position moves with each selection.
        viewModel.position = arguments?.getInt("filterNo") ?: 0
        viewModel.pageIndex = viewModel.position
        filterAdapter.selected = (arguments?.getSerializable("selected_product_category") as? HashSet<String> ?: HashSet<String>())
        // Each selected key is expected to hold '#', and the text after the first '#' is
        // registered as a category, e.g. "books#42" gives "42". Position rises once per key, so
        // filterNo 2 with three keys gives position 5 while pageIndex stays 2.
        for(selected in filterAdapter.selected) {
            activityViewModel.updateSubCategory(
                FilterMap.CATEGORY.id,
                selected.split("#")[1],
                true
            )
            viewModel.position = viewModel.position + 1
        }
        val noCont=getString(R.string.no_content_0)
        binding.emptyState.emptyText.text = "$noCont '${activityViewModel.currentQuery?.trim()}'"
    }


    /**
     * Read only by the item click handler, which sends it with the user analytics event.
     */
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    /**
     * Runs after onViewCreated, so contentUrl and searchTerm are already read from arguments here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if(Utils.isNetworkConnected()){
            setupRecyclerViews()
            // With no usable content URL, a plain query search runs; otherwise the results come
            // from the rebuilt URL.
            if(contentUrl.isEmpty()||contentUrl=="null") {
                fetchData(activityViewModel.getSubCategorySelections(), false, "")
            }else{
                // Keeps the text after the first SearchUrls.URL and prefixes ApiBaseUrl.BASE;
                // contentUrl must contain SearchUrls.URL or the [1] index throws.
                val url = Uri.parse(ApiBaseUrl.BASE+contentUrl.split(SearchUrls.URL)[1]).buildUpon()
                if(activityViewModel.getSubCategorySelections().isNotEmpty()) {
                    // The category set's toString gives, say, "[12, 15]"; copying from index 1 to
                    // length-1 drops the brackets, so categoryFacets becomes "12, 15".
                    val input = activityViewModel.getSubCategorySelections().get(FilterMap.CATEGORY.id).toString()
                    val res = StringBuilder()
                    res.append(input, 1, input.length - 1)
                    url.appendQueryParameter("categoryFacets",res.toString())
                }
                fetchData(activityViewModel.getSubCategorySelections(),true,url.toString())
            }
            searchTextChanged = !(searchTerm == activityViewModel.currentQuery?.trim())
            loadState()
            fetchFilterData()
        }else {
            // Offline: shows the helper whose search button retries, and hides the empty state.
            binding.searchHelper.root.visibility = VISIBLE
            binding.emptyState.root.visibility = GONE
        }

        // Set in both branches so the retry button is wired even when the first load succeeded.
        binding.searchHelper.searchButton.setOnClickListener{ onSearchButtonClick(it)}

    }

    /**
     * Collects on the fragment's lifecycleScope rather than the view's, and with a null query
     * nothing is fetched. The chip list is submitted only when categories is non-null, copied
     * entry by entry in the map's iteration order.
     */
    private fun fetchFilterData() {
        lifecycleScope.launch {
            activityViewModel.currentQuery?.let {
                viewModel.getFilterList(it.trim())
                    .collect { filterData ->
                        facetsData = filterData
                        val facetMap= ArrayList<Map.Entry<String,String>>()
                        if(facetsData.categories != null){
                            facetsData.categories.let {cat ->
                                if (cat != null) {
                                    for (data in cat.entries){
                                        facetMap.add(data)
                                    }
                                }
                            }
                            filterAdapter.submitList(facetMap)
                        }
                    }
            }
        }
    }

    /**
     * Turns off item animations and declares a fixed size for the results list, adds the divider
     * only if the drawable resolves, wires item clicks, and hooks the activity's filter button to
     * openFilterDialog.
     */
    private fun setupRecyclerViews() {
        val recyclerView = binding.recyclerView
        recyclerView.itemAnimator = null
        recyclerView.adapter = pagingAdapter
        recyclerView.setHasFixedSize(true)
        val divider =
            ResourcesCompat.getDrawable(
                recyclerView.resources,
                R.drawable.divider_content_recent_search,
                null
            )
        if (divider != null) {
            binding.recyclerView.addItemDecoration(
                ContentDividerItemDecoration(requireContext(), 0).apply {
                    setDrawable(
                        divider
                    )
                }
            )
        }

        attachItemClickListener()

        binding.filterRecyclerView.apply {
            adapter = this@ContentSearchFragment.filterAdapter
            addItemDecoration(SpaceItemDecoration())

        }
        (activity as? ContentSearchActivity)?.findViewById<View>(R.id.filterButtonClk)?.setOnClickListener{openFilterDialog(it)}

    }

    /**
     * Packs the current facets, query, counters and a copied snapshot of the selected keys, so
     * later chip taps do not alter what the dialog received.
     */
    private fun openFilterDialog(it: View) {
        val args = Bundle()

        args.putParcelable("f_data", facetsData)
        args.putString("url", SearchUrls.URL+activityViewModel.currentQuery?.trim())
        args.putInt("source", 24)
        args.putBoolean("isSearchTextChange", searchTextChanged)
        args.putString("searchTerm",activityViewModel.currentQuery?.trim())
        args.putInt("received_count",viewModel.pageIndex)
        args.putSerializable(
            "selected_product_category",
            filterAdapter.selected.toHashSet()
        )
        args.putString("contentUrl",contentUrl)
        Utils.hideSoftKeyboard(requireActivity())
        // Navigates only while a view exists, since findNavController needs one.
        view?.let {v -> Navigation.findNavController(v).navigate(R.id.contentFilterDialogFragment, args) }

    }

    /**
     * Retry path that repeats the onActivityCreated flow, but starts loadState before fetchData;
     * it does nothing while still offline.
     */
    private fun onSearchButtonClick(it: View) {
        if(Utils.isNetworkConnected()) {
            binding.searchHelper.root.visibility = GONE
            setupRecyclerViews()
            if (contentUrl.isEmpty() || contentUrl == "null") {
                loadState()
                fetchData(activityViewModel.getSubCategorySelections(), false, "")
            } else {
                val baseUrl = contentUrl.split(SearchUrls.URL)[1]
                val url =
                    Uri.parse(ApiBaseUrl.BASE + baseUrl).buildUpon()
                if (activityViewModel.getSubCategorySelections().isNotEmpty()) {
                    val input =
                        activityViewModel.getSubCategorySelections()
                            .get(FilterMap.CATEGORY.id).toString()
                    val res = StringBuilder()
                    res.append(input, 1, input.length - 1)
                    url.appendQueryParameter("categoryFacets", res.toString())
                }
                loadState()
                fetchData(activityViewModel.getSubCategorySelections(), true, url.toString())
            }
            searchTextChanged = !(searchTerm == activityViewModel.currentQuery?.trim())
            fetchFilterData()
        }
    }



    /**
     * Restarts a single collector on the view lifecycle scope, so it stops at onDestroyView. On
     * each settled refresh, a non-empty snapshot shows chips, results and the count (passing
     * viewModel.position to showResultCount). An empty snapshot shows the empty state and hides
     * the activity's filterButton. Exceptions are logged, not rethrown.
     */
    private fun loadState() {
        loadStateJob?.cancel()
        loadStateJob = viewLifecycleOwner.lifecycleScope.launch {
            pagingAdapter.loadStateFlow.collect { loadState ->
                try {
                    if (loadState.refresh is LoadState.NotLoading) {
                        if(pagingAdapter.snapshot() != null && pagingAdapter.snapshot().size>0){
                            if(!resultsShown) {
                                Analytics.logSearchResults(20)
                                resultsShown=true
                            }
                            binding.filterRecyclerView.visibility=VISIBLE
                            (activity as? ContentSearchActivity)?.showResultCount(viewModel.position)
                            binding.resultsContainer.visibility = VISIBLE
                            binding.emptyState.root.visibility = GONE
                        }else{
                            binding.emptyState.root.visibility = VISIBLE
                            (activity as? ContentSearchActivity)?.findViewById<View>(R.id.filterButton)?.visibility= GONE
                        }
                    }

                } catch (e: Exception) {
                    Log.e("ContentSearchFragment", "Load state update failed", e)
                }
            }
        }
    }

    /**
     * Cancels the previous fetch and submits each PagingData from searchResults to the shared
     * adapter; if searchResults returns null, no data is submitted.
     */
    private fun fetchData(
        filterSelectionHashMap: Map<Int, Set<String>>,
        fromFilter: Boolean,
        filterUrl: String
    ) {
        fetchJob?.cancel()
        fetchJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.searchResults(activityViewModel.currentQuery?.trim(),filterSelectionHashMap, fromFilter, filterUrl)
                ?.collect { pagingData ->
                    pagingAdapter.submitData(pagingData)
                }
        }
    }

    /**
     * Acts only for a signed-in user (non-null userId). Each click logs user analytics, then
     * either opens PurchaseActivity for a parent package or starts the intent built by the item.
     */
    private fun attachItemClickListener() =
        pagingAdapter.setOnItemClickListener {
            if (MainApp.getInstance().userId != null) {
                activityViewModel.logUserAnalytics(
                    MainApp.getInstance().userId.toString(),
                    getDeviceId(requireContext()),
                    it.id.toInt(),
                    it.categories.toString(), null, null, 0, "PACKAGES",
                    searchTerm
                )
                if (it.isParentPackage) {
                    Analytics.logPackageClick(
                        it.id,
                        it.categories.toString(),
                        "${EnvironmentManager.getBaseUrl()}/api/v1/ppc/package/child?packageId=${it.id}&pageNumber=0&isComingSoon=false&pageSize=0&src=and"
                    )
                    startActivity(
                        Intent(requireContext(), PurchaseActivity::class.java)
                            .putExtra(
                                "PARENT_PACKAGE_ID",
                                it.id.toInt()
                            )
                            .putExtra("PARENT_PACKAGE_NAME", it.name)
                            .putExtra("BATCH_COMM", it.batchComm)
                            .putExtra("IS_BATCH", true)
                            .putExtra(
                                "SECTION_TYPE_ID",
                                SectionCategories.PARENT_PACKAGES
                            )
                            .putExtra("IS_POPCOURSE", true)
                    )
                } else {
                    Analytics.logPackageClick(
                        it.id,
                        it.categories.toString(),
                        "/api/v3/${it.categories!![0]}/${it.id}${"?src=and"}"
                    )
                    // If createIntent returns null, nothing is started.
                    it.createIntent(requireContext(), it)?.let { intent -> startActivity(intent) }
                }
            }

        }

    override fun onFilterItemClick(
        position: Int,
        item: Map.Entry<String, String>,
        binding: FilterItemBinding
    ) {
        // Branches on the state before the tap: an unchecked chip is added and position goes up by
        // one, a checked chip is removed and position goes down by one.
        if(!binding.checkedItem.isChecked) {
            filterAdapter.selected.add(item.key)
            viewModel.position = viewModel.position + 1
        }else{
            filterAdapter.selected.remove(item.key)
            viewModel.position = viewModel.position - 1
        }
        // Flipped before updateSubCategory so the shared selection gets the new state; e.g.
        // tapping an unchecked chip sends true.
        binding.checkedItem.isChecked=!binding.checkedItem.isChecked
        activityViewModel.updateSubCategory(FilterMap.CATEGORY.id,item.key.split("#")[1],binding.checkedItem.isChecked)
        // Same URL rules as onActivityCreated; loadState is restarted before each refetch so the
        // empty or results view follows the new filter.
        if(contentUrl.isEmpty()||contentUrl=="null") {
            loadState()
            fetchData(activityViewModel.getSubCategorySelections(), false, "")
        }else{
            val url = Uri.parse(ApiBaseUrl.BASE+contentUrl.split(SearchUrls.URL)[1]).buildUpon()
            if(activityViewModel.getSubCategorySelections().isNotEmpty()) {
                val input = activityViewModel.getSubCategorySelections().get(FilterMap.CATEGORY.id).toString()
                val res = StringBuilder()
                res.append(input, 1, input.length - 1)
                url.appendQueryParameter("categoryFacets",res.toString())
            }
            loadState()
            fetchData(activityViewModel.getSubCategorySelections(), true, url.toString())
        }

    }

}
