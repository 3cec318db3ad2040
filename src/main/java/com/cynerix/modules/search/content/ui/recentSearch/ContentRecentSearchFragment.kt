/*
 * Shows the idle state of a content search screen: up to five recent queries and a list of popular
 * packages, supplied by a fragment-scoped view model built from injected use cases and the
 * activity's shared view model. Injection runs in onCreate, the binding exists between
 * onCreateView and onDestroyView, and onActivityCreated wires adapters, listeners, data sources
 * and status observers. A view flipper shows child 0 while loading and child 1 once data or a
 * final status arrives. Tapping a query hands it to the host activity; tapping a package logs
 * analytics and opens a purchase screen or the item's own intent.
 */
package com.cynerix.modules.search.content.ui.recentSearch

import com.cynerix.modules.search.content.ui.common.ContentDividerItemDecoration
import com.cynerix.analytics.Analytics
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity
import com.cynerix.manager.EnvironmentManager
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.search.content.ContentSearchActivity
import com.cynerix.modules.search.content.ContentSearchActivityViewModel
import com.cynerix.modules.search.content.repo.ContentRecentSearchUseCase
import com.cynerix.modules.search.content.ui.recentSearch.viewModel.ContentRecentSearchViewModel
import com.cynerix.modules.search.content.ui.recentSearch.viewModel.ContentRecentSearchViewModelFactory
import com.cynerix.modules.search.content.repo.model.ContentItem
import com.cynerix.app.databinding.ContentRecentSearchBinding
import com.cynerix.modules.search.content.repo.model.ExamDetail
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper
import javax.inject.Inject

class ContentRecentSearchFragment: Fragment(), ContentAdapter.Listener {

    private val activityViewModel: ContentSearchActivityViewModel by activityViewModels()

    /**
     * The factory reads the lateinit injected fields, so this lazy delegate must not be resolved
     * before onCreate has run injection; its first access is in loadData.
     */
    private val recentSearchViewModel : ContentRecentSearchViewModel by viewModels {
        ContentRecentSearchViewModelFactory(this, contentRecentSearchUseCase, myContentUseCase, recentlyViewedUIMapper, activityViewModel, this.arguments)
    }

    @Inject
    lateinit var contentRecentSearchUseCase: ContentRecentSearchUseCase
    @Inject
    lateinit var myContentUseCase: MyContentUseCase
    @Inject
    lateinit var recentlyViewedUIMapper: RecentlyViewedUIMapper

    private var isFirstLoad = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the view model is first resolved, because the factory passes the
        // lateinit fields and reading them earlier throws UninitializedPropertyAccessException.
        MainApp.getInstance().getAppComponent().inject(this)
    }

    /**
     * Non-null only between onCreateView and onDestroyView; getBinding asserts non-null, so
     * callbacks that can outlive the view check this field first.
     */
    private var _binding: ContentRecentSearchBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ContentRecentSearchBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view hierarchy reference while the fragment instance itself may live on, for
        // example on the back stack.
        _binding = null
    }

    private fun attachListeners() {
        // Only acts when the host is ContentSearchActivity; the query is written to the shared
        // view model before applySearchQuery so the activity reads the new value.
        recentSearchAdapter.setOnQueryClickListener { query: String ->
            if (requireActivity() is ContentSearchActivity) {
                activityViewModel.currentQuery = query
                (requireActivity() as ContentSearchActivity).applySearchQuery()
            }
        }

        suggestionAdapter.setOnContentClickListener { content: ContentItem ->
            val intent = content.getLaunchIntent(requireContext())
            // A recent search is recorded only when the item yields a launch intent, so items
            // without a target add nothing to history.
            if (intent != null) {
                activityViewModel.insertRecentSearch()
                startActivity(intent)
            }
        }
    }

    private fun setupRecyclerViews() {
        val binding = getBinding()

        binding.recentSearchList.adapter = recentSearchAdapter
        // popularPackagesList is nullable in the binding, so when a layout lacks it neither the
        // adapter nor the divider is attached.
        binding.popularPackagesList?.run { this.adapter = contentAdapter }

        val divider = ResourcesCompat.getDrawable(resources,R.drawable.divider_content_recent_search,null)

        // The decoration is added only if the drawable resolves.
        if(divider!=null){
            binding.popularPackagesList?.run{
                val dividerItemDecoration = ContentDividerItemDecoration(requireContext(), 0)
                dividerItemDecoration.setDrawable(divider)
                this.addItemDecoration(dividerItemDecoration)
            }
        }

    }

    private fun loadData() {
        recentSearchViewModel.getRecentSearches().observe(viewLifecycleOwner) {
            // Guards against updates arriving after the fragment is detached or its view
            // destroyed, since getBinding would throw then.
            if (activity != null && isAdded && _binding != null) {

                // Only the first five entries are shown: a list of 8 is cut to indices 0 to 4, a
                // list of 3 passes through unchanged.
                val prunedSearchResultsList = if(it.size > 5) {
                    it.subList(0,5)
                } else {
                    it
                }
                recentSearchAdapter.submitList(prunedSearchResultsList)
                // Visibility follows the full list, so the header hides only when there are no
                // recent searches at all.
                getBinding().recentSearchHeader.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
                getBinding().viewFlipper.displayedChild = 1
            }
        }

        // The view's lifecycleScope is cancelled in onDestroyView, so collection stops with the
        // view; every emission re-checks _binding before touching views.
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels handling of an older list as soon as a newer one arrives.
            recentSearchViewModel.getPopularPackages().collectLatest {

                try {
                    if (activity == null || !isAdded || _binding == null) {
                        return@collectLatest
                    }

                    contentAdapter.submitList(it)
                    // The header is only ever made visible here, so a later empty list leaves it
                    // showing.
                    if(!it.isEmpty()) {
                        getBinding().popularPackagesHeader.visibility = View.VISIBLE
                    }
                    getBinding().viewFlipper.displayedChild = 1
                } catch (e: Exception) {
                    // UI update failures are ignored
                }

            }
        }
    }

    private fun setupObservers() {
        // Loading shows child 0; Failure and Succeeded both show child 1; any other status leaves
        // the flipper unchanged.
        activityViewModel.getStatusLiveData().observe(viewLifecycleOwner) {
            when {
                it == STATUS.Loading -> {
                    getBinding().viewFlipper.displayedChild = 0
                }
                it == STATUS.Failure || it == STATUS.Succeeded -> {
                    getBinding().viewFlipper.displayedChild = 1
                }
            }
        }

        activityViewModel.getQueryLiveData().observe(viewLifecycleOwner) {

        }
    }

    private val recentSearchAdapter = RecentSearchAdapter()
    private val suggestionAdapter = SuggestionAdapter()
    private val contentAdapter = ContentAdapter(this)

    /**
     * Throws NullPointerException if called outside the view's lifetime.
     */
    private fun getBinding(): ContentRecentSearchBinding {
        return _binding!!
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Adapters are attached before loadData starts delivering lists, and listeners are set on
        // the adapters before any item can be tapped.
        setupRecyclerViews()
        attachListeners()
        loadData()
        setupObservers()
    }

    /**
     * Returns the device's Settings.Secure.ANDROID_ID, sent as the device identifier in the
     * analytics request below.
     */
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    override fun onItemInfoRequested(position: Int, item: ExamDetail) {
        // A missing user id is sent as an empty string.
        val userID = MainApp.getInstance().getUserId() ?: ""


        // Sent for every tapped package before either branch; categories goes as its string form.
        recentSearchViewModel.userAnalyticsReq(
            userID,
            getAndroidId(this.requireContext()),
            item.id.toInt(),
            item.categories.toString(),
            null,
            null,
            0,
            "PACKAGES",
            "",
        )

        if (item.isParentPackage) {

            val packageId = item.id.toString()
            val packageName = item.categories.toString()
            // This URL is only passed to analytics; no request is made here.
            val transactionUrl = EnvironmentManager.getBaseUrl() + "/api/v1/ppc/package/child?packageId=${item.id}" + "&pageNumber=0&isComingSoon=false&pageSize=0&src=and"
            Analytics.logPackageOpened(packageId, packageName, transactionUrl)
            // Parent packages always open PurchaseActivity, passing the id as an Int and the
            // section type PARENT_PACKAGES.
            this.startActivity(Intent(requireContext(), PurchaseActivity::class.java)
                .putExtra("BATCH_COMM", item.batchComm)
                .putExtra("PARENT_PACKAGE_ID", item.id.toInt())
                .putExtra("PARENT_PACKAGE_NAME", item.name)
                .putExtra("SECTION_TYPE_ID", SectionCategories.PARENT_PACKAGES)
                .putExtra("IS_POPCOURSE", true)
            )
        } else {
            val packageId = item.id
            val packageName = item.categories.toString()
            // Requires categories to be non-null and non-empty, since the first entry forms the
            // logged path.
            val packageUrl = "/api/v3/${item.categories!![0]}/${packageId}?src=and"
            Analytics.logPackageOpened(packageId, packageName, packageUrl)
            // Analytics has already been logged, so when createIntent returns null the tap is
            // recorded but nothing opens.
            val intent = item.createIntent(requireContext(), item)
            if (intent != null) {
                this.startActivity(intent)
            }
        }
    }
}
