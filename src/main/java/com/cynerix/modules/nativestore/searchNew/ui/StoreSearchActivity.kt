/*
 * Runs a store product search screen, with a debounced search field, a row of primary category
 * filters, suggestion lists and a paged result list; a view switcher shows one panel at a time by
 * the VIEW_* indexes. Typing, filter taps, intent extras and FilterFragment events mostly build a
 * product-list URL into viewModel.searchUrl and call loadSearchResults. The activity picks the
 * panel from the view model's LiveData and the paging adapter's load states. Flags on the view
 * model, such as showFilters, hasError, isPremium, isSubscribed and isPrefilledSearch, pass state
 * between listeners, timers and observers. onCreate injects and registers, then onPostCreate reads
 * the extras before it wires views, listeners and observers.
 */
package com.cynerix.modules.nativestore.searchNew.ui

import com.cynerix.modules.nativestore.searchNew.ui.adapters.HotSellingAdapter
import com.cynerix.modules.nativestore.searchNew.ui.adapters.PrimaryFilterAdapter
import com.cynerix.modules.nativestore.searchNew.ui.adapters.ProductPagingAdapter
import com.cynerix.modules.nativestore.searchNew.ui.adapters.RecentSearchesAdapter
import com.cynerix.modules.nativestore.searchNew.ui.adapters.TrendingAdapter
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.basecomponent.BackPressHandler
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.exam.domain.ExamDataProvider
import com.cynerix.modules.nativestore.FilterFragment
import com.cynerix.modules.nativestore.searchNew.repo.StoreSearchUseCase
import com.cynerix.modules.nativestore.searchNew.repo.response.ProductData
import com.cynerix.modules.nativestore.searchNew.ui.viewmodel.StoreSearchViewModel
import com.cynerix.modules.nativestore.searchNew.ui.viewmodel.StoreSearchViewModelFactory
import com.cynerix.modules.nativestore.util.URLProviderUtil
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.app.databinding.StoreSearchBinding
import com.cynerix.modules.nativestore.util.StoreProductUrls
import java.net.URLDecoder
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.cynerix.modules.nativestore.CategoryNameResolver
import com.cynerix.core.data.Resource

/**
 * Screen that listens to two dispatcher events, and whose search work runs partly on
 * java.util.Timer background threads and partly on the main thread.
 */
class StoreSearchActivity : BaseActivity(), EventDispatcher.EventListener {

    /**
     * Set in onCreate and cleared in onDestroy. The scroll listener and the tracking timer read
     * this field directly instead of calling getBinding, so they do not throw once it is null.
     */
    private var binding : StoreSearchBinding? = null

    /**
     * Created lazily on first access, which happens in onPostCreate after onCreate has injected
     * storeSearchUseCase. Touching viewModel before that injection would fail on the uninitialized
     * lateinit field.
     */
    private val viewModel: StoreSearchViewModel by viewModels {
        StoreSearchViewModelFactory(this, storeSearchUseCase, intent.extras)
    }

    /**
     * Both values come from intent extras. They are passed on to every product screen this
     * activity opens, and the price also fills the upgrade banner.
     */
    private var isComingFromUpgrade = false
    private var alreadyPurchasedPackagePrice = 0f
    private val primaryFilterAdapter = PrimaryFilterAdapter()
    private val recentSearchesAdapter = RecentSearchesAdapter()
    private val hotSellingAdapter = HotSellingAdapter()
    private val trendingAdapter = TrendingAdapter()
    private val productPagingAdapter = ProductPagingAdapter()
    /**
     * A cancelled java.util.Timer cannot schedule again, so both timers are replaced with new
     * instances after each cancel rather than reused.
     */
    private var debounceTimer = Timer()
    private var searchTimer = Timer()
    /**
     * Typing must pause this long before the latest text is acted on.
     */
    private val debounceDelayMs = 300L
    /**
     * A query must stay unchanged this long before restartSearchTimer tracks it as a started
     * search.
     */
    private val searchTimeoutMs = 10000L
    /**
     * Both default to empty. An empty sourceScreen makes the product navigation calls fall back to
     * ProductPagingAdapter's simple class name.
     */
    private var orderNumber = ""
    private var sourceScreen = ""


    /**
     * Filled by appComponent.inject in onCreate and read by the view model factory.
     */
    @Inject
    lateinit var storeSearchUseCase: StoreSearchUseCase

    /*
        Returns the non-null binding.
        Binding should be made null on onDestroy to avoid memory leak.
     */
    private fun getBinding(): StoreSearchBinding {
        // The !! throws a NullPointerException for any call made after onDestroy.
        return binding!!
    }

    /**
     * The same array is used to register in onCreate and to unregister in onDestroy, and onEvent
     * handles exactly these two keys.
     */
    private val observedKeys = arrayOf(
        "filter_url_formed",
        "app_feature_update_task"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StoreSearchBinding.inflate(layoutInflater)
        // Injection runs before anything can touch viewModel, because its factory needs
        // storeSearchUseCase.
        MainApp.getInstance().appComponent.inject(this)
        MainApp.getInstance().eventDispatcher.register(this, *observedKeys)
        setContentView(getBinding().root)
    }

    override fun onDestroy() {
        super.onDestroy()
        MainApp.getInstance().eventDispatcher.unregister(this, *observedKeys)
        // Cancelling both timers stops pending debounce and tracking tasks from running after the
        // binding is cleared.
        searchTimer.cancel()
        debounceTimer.cancel()
        binding = null
    }


    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Runs first because extras can set filters, the search URL and the search text. The text
        // is set here before setupViews adds the TextWatcher, so it does not start a debounced
        // search by itself.
        readIntentExtras()
        setupViews()
        attachListeners()
        // The load-state collector must exist before any results load, so that the panel switches
        // once the first page arrives.
        trackDataLoadingStatus()

        observeData()

        // Load suggestions only when no search URL has been set
        if (viewModel.searchUrl.isEmpty()) {
            // When a pkg_list_url extra was given, readIntentExtras has already set searchUrl and
            // started loading, so suggestions are skipped.
            viewModel.loadData()
        }
    }

    private fun setupViews() {
        val binding = getBinding()

        // Hide the filter bar for free live classes
        if (viewModel.showFreeLiveClass) {
            binding.filterView.hide()
        }

        // Setup adapters and layout managers
        binding.vRecentSearches.rvSuggestions.adapter = recentSearchesAdapter
        // Only the recent-searches list gets a layout manager in code, and it scrolls
        // horizontally.
        binding.vRecentSearches.rvSuggestions.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.vTrending.rvSuggestions.adapter = trendingAdapter
        binding.vHotSelling.rvSearchResults.adapter = hotSellingAdapter
        // One hotSellingAdapter serves both the suggestions panel and the no-results panel, so a
        // single submitList fills both lists.
        binding.vNoResults.vHotSelling.rvSearchResults.adapter = hotSellingAdapter
        binding.rcvSearchResults.adapter = productPagingAdapter
        binding.rcvFilters.adapter = primaryFilterAdapter

        // Attach listeners
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // This is the trimmed length, not the text itself. For example, "  ab " gives 2,
                // which falls into the one-to-two-character branch below.
                val searchText = s?.trim()?.length ?: 0
                if (searchText > 0) binding.ivClear.setVisibility(View.VISIBLE) else binding.ivClear.setVisibility(View.GONE)
                getBinding().rcvSearchResults.scrollToPosition(0) // resetting scroll position
                // Each keystroke cancels the pending task and starts a fresh timer, so only text
                // that stays unchanged for debounceDelayMs reaches the task below.
                debounceTimer.cancel()
                debounceTimer = Timer()
                // New text has not been tracked yet, so a flag left by an earlier search action
                // no longer applies.
                viewModel.showFilters = false
                // The task runs on the Timer's background thread, which is why every view change
                // inside it goes through runOnUiThread.
                debounceTimer.schedule(object : TimerTask() {
                    override fun run() {
                        // Three or more trimmed characters start a search. The untrimmed text is
                        // what gets passed on as the search term.
                        if (searchText >= 3) {
                            performSearch(s.toString(), null)
                            // The trending and recent-search taps set hasError to true before they
                            // fill the field. That keeps the listName they set and skips the
                            // tracking timer for that run.
                            if (!viewModel.hasError) {
                                viewModel.listName = "search"
                            }
                            // If the search key was pressed within the debounce window,
                            // showFilters is true again. That action already tracked the search,
                            // so no timer is started.
                            if (!viewModel.hasError && !viewModel.showFilters) {

                                restartSearchTimer()
                            }
                            // Both flags reset after every qualifying run, so a tap or key press
                            // affects only the next search.
                            viewModel.hasError = false
                            viewModel.showFilters = false
                        } else if (searchText == 0) {
                            if (viewModel.showSuggestions)
                                runOnUiThread {
                                    binding.vsState.displayedChild = VIEW_SUGGESTIONS
                                }
                            else {
                                runOnUiThread {
                                    binding.vsState.displayedChild = VIEW_SEARCH
                                }
                                viewModel.loadData()
                            }
                            viewModel.searchUrl = ""
                            productPagingAdapter.submitData(lifecycle, PagingData.empty())
                        } else {
                            runOnUiThread {
                                if (productPagingAdapter.snapshot().isEmpty() && viewModel.searchUrl.isEmpty()) {
                                    binding.vsState.displayedChild = VIEW_SUGGESTIONS
                                } else {
                                    binding.vsState.displayedChild = VIEW_RESULTS
                                }
                            }
                        }
                    }
                }, debounceDelayMs)
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // The search key acts only when the raw text is at least three characters long, and this
        // check does not trim the text. It tracks "search_started" at once and cancels the
        // 10-second tracking timer. Any search-key press is consumed, even a shorter one.
        binding.etSearch.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) { // Check if the search button was pressed
                if (getBinding().etSearch.text != null && getBinding().etSearch.text!!.length >= 3) {
                    viewModel.showFilters = true
                    searchTimer.cancel()
                    viewModel.trackSearchAction(getBinding().etSearch.text?.trim().toString(), "search_started")
                    Utils.hideKeyboard(this)
                }
                true
            } else {
                false
            }
        }
        binding.vRecentSearches.tvTitle.text = getString(R.string.recent_searches)
        binding.vTrending.tvTitle.text = getString(R.string.trending_searches)
        binding.vHotSelling.tvTitle.text = getString(R.string.courses_bought_by_most)
        binding.vNoResults.vHotSelling.tvTitle.text = getString(R.string.courses_bought_by_most)


        // Hide keyboard when scrolling
        binding.rcvSearchResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING -> Utils.hideKeyboard(this@StoreSearchActivity)
                    RecyclerView.SCROLL_STATE_SETTLING ->
                        if (this@StoreSearchActivity.binding != null) getBinding().filterView.animate().translationY(getBinding().filterView.height.toFloat()).setInterpolator(AccelerateInterpolator(2.toFloat()))

                    RecyclerView.SCROLL_STATE_IDLE ->
                        if (this@StoreSearchActivity.binding != null) getBinding().filterView.animate().translationY(0f).setInterpolator(DecelerateInterpolator(2.toFloat()))
                }
            }
        })


        // Hide/show filter scroll buttons based on scroll position
        val layoutManager = binding.rcvFilters.layoutManager
        if (layoutManager is LinearLayoutManager) {
            binding.rcvFilters.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // An alpha of 0.2 dims the arrow on the side that has reached its end. For
                    // example, with 8 filters the last index is 7: the left arrow dims while item
                    // 0 is visible, and the right arrow dims while item 7 is the last visible one.
                    if (firstVisibleItem > -1 && firstVisibleItem == 0) {
                        // we are at first item
                        binding.ibScrollLeft.alpha = 0.2f
                        binding.ibScrollRight.alpha = 0.5f
                    } else {
                        // A null filter list counts as last index 0, a case the first-item branch
                        // above already handles.
                        val noOfFiltersLastIndex = if (viewModel.primaryFilters.value != null)
                            viewModel.primaryFilters.value!!.size - 1
                        else
                            0
                        if (lastVisibleItem == noOfFiltersLastIndex) {
                            binding.ibScrollLeft.alpha = 0.5f
                            binding.ibScrollRight.alpha = 0.2f
                        } else {
                            binding.ibScrollLeft.alpha = 0.5f
                            binding.ibScrollRight.alpha = 0.5f
                        }
                    }
                }
            })
        }
    }

    private fun observeData() {
        viewModel.searchResults.observe(this) { pagingData ->
            lifecycleScope.launch {
                productPagingAdapter.submitData(pagingData)
            }
        }

        // Observe primary filters
        viewModel.primaryFilters.observe(this) { filters ->
            primaryFilterAdapter.submitList(null)
            primaryFilterAdapter.submitList(filters)
            primaryFilterAdapter.notifyDataSetChanged()
            // The filter header row is hidden whenever the list is null or empty.
            getBinding().filterHeader.visibility = if (filters.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        // Observe recent searches and trending data
        viewModel.trendingResponse.observe(this) { response ->
            getBinding().run {
                // Recent searches show on their own, even when the trending request failed.
                vRecentSearches.root.visibility = if (response.first.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            if (!response.first.isNullOrEmpty()) {
                recentSearchesAdapter.submitList(response.first)
            }
            val trendingApiResponseResource = response.second
            if (trendingApiResponseResource is Resource.Success) {
                trendingApiResponseResource.data?.let {
                    // The panel follows the field's state. Empty text shows suggestions, loaded
                    // results show results, and typed text with no items shows the no-results
                    // panel, whose hot-selling list stays useful there.
                    getBinding().vsState.displayedChild =  when {
                        getBinding().etSearch.text.isNullOrEmpty() -> {
                            VIEW_SUGGESTIONS
                        }
                        productPagingAdapter.snapshot().isNotEmpty() -> {
                            VIEW_RESULTS
                        }
                        else -> {
                            VIEW_NO_RESULTS
                        }
                    }
                    getBinding().run {
                        vHotSelling.root.visibility = if (it.hotSellingPackages.isNullOrEmpty()) View.GONE else View.VISIBLE
                        // The no-results panel's hot-selling block copies the visibility of the
                        // main one, because both share one adapter.
                        vNoResults.vHotSelling.root.visibility = vHotSelling.root.visibility
                        vTrending.root.visibility = if (it.trendingSearch.isNullOrEmpty()) View.GONE else View.VISIBLE
                    }
                    // The adapters are updated only for non-empty lists. An empty response hides
                    // the block but leaves the old items inside it.
                    if (!it.hotSellingPackages.isNullOrEmpty()) {
                        hotSellingAdapter.submitList(it.hotSellingPackages)
                    }
                    if (!it.trendingSearch.isNullOrEmpty()) {
                        trendingAdapter.submitList(it.trendingSearch)
                    }
                }
            } else if (trendingApiResponseResource is Resource.Error) {
                // On error, suggestions still show if the view model reports them, and otherwise
                // the no-internet panel appears.
                getBinding().vsState.displayedChild =  if (viewModel.showSuggestions) VIEW_SUGGESTIONS else VIEW_NO_INTERNET
            }
        }
    }

    private fun readIntentExtras() {
        val cat = intent.getStringExtra("cat")
        val tab = intent.getStringExtra("tab")
        val searchText = intent.getStringExtra("search_text")
        val productName = intent.getStringExtra("product_name")

        // A missing extra becomes an empty string, so the class-name fallback for sourceScreen
        // applies. orderNumber behaves the same way.
        sourceScreen = intent.getStringExtra("source_screen") ?: ""
        // A missing boolean or float extra falls back to false or 0f.
        viewModel.showFreeLiveClass = intent.getBooleanExtra("isFreeLiveClasses", false)
        alreadyPurchasedPackagePrice = intent.getFloatExtra("already_purchased_package_price", 0f)
        isComingFromUpgrade = intent.getBooleanExtra("is_coming_from_upgrade", false)
        orderNumber = intent.getStringExtra("order_number") ?: ""

        // The course name fills both secondaryFilter and courseFilter. openTestPass later uses
        // these for the page title and the course parameter.
        if (intent.getStringExtra("test_pass_course_name") != null) {
            viewModel.secondaryFilter = intent.getStringExtra("test_pass_course_name").toString()
            viewModel.courseFilter = intent.getStringExtra("test_pass_course_name").toString()
        }

        // The exam name becomes trendFilter, which both product adapters receive through
        // setFilter, and it also ranks first in the test-pass title.
        if (intent.getStringExtra("test_pass_exam_name") != null) {
            viewModel.trendFilter = intent.getStringExtra("test_pass_exam_name").toString()
            viewModel.trendingSelection = intent.getStringExtra("test_pass_exam_web_url_id").toString()
            productPagingAdapter.setFilter(viewModel.trendFilter)
            hotSellingAdapter.setFilter(viewModel.trendFilter)
        }

        // Load results directly when a package list URL is passed
        val pkgListUrl = intent.getStringExtra("pkg_list_url")
        // A given package list URL starts loading results straight away, independently of the
        // query branches below.
        if (pkgListUrl != null) {
            viewModel.searchUrl = pkgListUrl
            viewModel.loadSearchResults()
        }

        // search_text takes priority over tab, cat and product_name
        if (!TextUtils.isEmpty(searchText)) {
            // Every branch below swallows any Throwable, so a bad value leaves the field empty and
            // the screen in its default state.
            try {
                searchText?.let { applyInitialQuery(it) }
            } catch (_: Throwable) {
            }
        } else if (!TextUtils.isEmpty(tab)) {
            try {
                // The tab value is decoded here and again inside applyInitialQuery. For example,
                // "a%2520b" becomes "a%20b" and then "a b".
                val decodedQuery = URLDecoder.decode(tab, "UTF-8")
                applyInitialQuery(decodedQuery)
            } catch (_: Throwable) {
            }
        } else if (!TextUtils.isEmpty(cat)) {
            try {
                // The category id is first turned into a display name. That name can be decoded up
                // to three times in total, counting the decode in applyInitialQuery.
                val decoded: String? = URLDecoder.decode(CategoryNameResolver.getCategoryName(this, cat), "UTF-8")
                if (decoded != null) {
                    val decodedQuery = URLDecoder.decode(decoded, "UTF-8")
                    applyInitialQuery(decodedQuery)
                }
            } catch (_: Throwable) {
            }
        } else {
            try {
                // When product_name is missing as well, decoding null throws and the catch leaves
                // the query empty.
                val decodedQuery = URLDecoder.decode(productName, "UTF-8")
                applyInitialQuery(decodedQuery)
            } catch (_: Throwable) {
            }
        }
    }

    /**
     * Marks the search as prefilled, locks the field and fills it after one more decode. The
     * prefilled flag changes the no-results text, skips saving recent searches and controls the
     * upgrade banner.
     */
    private fun applyInitialQuery(query: String) {
        viewModel.isPrefilledSearch = true
        disableSearchInput()
        setSearchText(URLDecoder.decode(query, "UTF-8"))
    }

    private fun disableSearchInput() {
        val binding = getBinding()
        binding.etSearch.isFocusable = false
        binding.etSearch.isFocusableInTouchMode = false
        binding.etSearch.isClickable = false
        // The 140-pixel bottom padding keeps space below the last result while the field is
        // locked.
        binding.rcvSearchResults.setPadding(0, 0, 0, 140)
    }

    private fun setSearchText(text: String?) {
        val editText = getBinding().etSearch
        // The cursor is placed at the end. Once the TextWatcher is attached, setting text this way
        // runs the same debounced path as typing.
        editText.setText(text, TextView.BufferType.EDITABLE)
        editText.setSelection(getBinding().etSearch.length())
        Utils.hideKeyboard(this)
    }

    private fun attachListeners() {
        val binding = getBinding()
        val model = viewModel
        binding.clSearch.setOnClickListener { closeSearch() }
        // vUpgradeBanner is nullable in the binding, so that view exists only in some layout
        // variants.
        binding.vUpgradeBanner?.setOnClickListener { }
        // Clearing tracks the old text before emptying the field. The empty text then runs the
        // watcher's zero-length branch, which resets the URL and the results.
        binding.ivClear.setOnClickListener {
            val editText = binding.etSearch
            model.trackSearchAction(editText.text?.trim().toString(), "search_cleared")
            editText.setText("", TextView.BufferType.EDITABLE)
            editText.setSelection(editText.length())
            editText.requestFocus()
        }
        // Clicking a hot-selling item opens a test pass when testPassEnabled is true, otherwise
        // the product with its default coupon when one exists, and otherwise the plain product
        // page.
        hotSellingAdapter.setOnItemClick { data, position ->
            model.trackEvent(data.title, position)
            // With an empty field the click came from the suggestions panel, so the list name
            // becomes "most_buyed_courses". A null search term is tracked in that case.
            if (binding.etSearch.text.toString().isEmpty()) {
                model.listName = "most_buyed_courses"
            }
            val searchText = binding.etSearch.text.toString()
            model.trackListClick(if (searchText.isEmpty()) null else searchText, data.title, isComingFromUpgrade, data.id)
            Utils.hideKeyboard(this)
            if (data.testPassEnabled == true) {
                openTestPass(data)
            } else if (data.defaultCoupons != null) {
                ProductNavigator.openProductWithCoupon(
                    this,
                    data.categories,
                    data.id,
                    if (sourceScreen.isNotEmpty()) sourceScreen else ProductPagingAdapter::class.java.simpleName,
                    true,
                    data.sellingPrice,
                    data.defaultCoupons.discountValue.toInt(),
                    data.defaultCoupons.code,
                    isComingFromUpgrade,
                    alreadyPurchasedPackagePrice,
                    orderNumber,
                    data.isFreeLiveClass
                )
            } else {
                ProductNavigator.openProduct(
                    this,
                    data.categories,
                    data.id,
                    if (sourceScreen.isNotEmpty()) sourceScreen else ProductPagingAdapter::class.java.simpleName,
                    isComingFromUpgrade,
                    alreadyPurchasedPackagePrice,
                    orderNumber,
                    data.isFreeLiveClass
                )
            }
        }
        // Setting hasError to true here makes the next debounced run keep "trending_search" as the
        // list name and skip the tracking timer.
        trendingAdapter.setOnItemClick { data, position ->
            model.trackTrendSelected(data.key, position)
            model.hasError = true
            model.listName = "trending_search"
            setSearchText(data.key)
        }
        recentSearchesAdapter.setOnItemClick { recentSearch ->
            model.trackSearchTerm(recentSearch.query)
            // Works the same way as the trending tap, with "recent_search" as the list name.
            model.hasError = true
            model.listName = "recent_search"
            setSearchText(recentSearch.query)
        }
        primaryFilterAdapter.setOnFilterClick { filterData, position ->
            if (filterData.filter != model.selectedFilter) {
                Utils.hideKeyboard(this)
                // The filter tag is non-null here, so performSearch keeps the filter row instead
                // of clearing it, and buildPrimaryFilterUrl sets isSubscribed so the new results
                // scroll to the top.
                performSearch(binding.etSearch.text.toString(), filterData.filterTag)
                binding.rcvSearchResults.scrollToPosition(0)
                binding.rcvFilters.scrollToPosition(position)
                model.selectPrimaryFilter(position)
            }
            model.trackPrimaryFilter(filterData.filter)
        }
        productPagingAdapter.setOnItemClick { item ->
            Utils.hideKeyboard(this)
            // The clear icon is visible only while the trimmed text is non-empty, so this tracks
            // clicks that came from a typed query.
            if (binding.ivClear.visibility == View.VISIBLE) {
                model.trackListClick(binding.etSearch.text.toString(), item.title, isComingFromUpgrade, item.id)
            }
            // Only typed queries are saved as recent searches. Prefilled ones from intent extras
            // are not.
            if (!binding.etSearch.text.isNullOrEmpty() && !viewModel.isPrefilledSearch) {
                model.insertRecentSearch(binding.etSearch.text.toString())
                model.trackSearchClick(binding.etSearch.text.toString(), item.categories)
            }
            if (item.testPassEnabled == true) {
                openTestPass(item)
            } else if (item.defaultCoupons != null && !item.isDefaultCouponExpired()) {
                ProductNavigator.openProductWithCoupon(
                    this,
                    item.categories,
                    item.id,
                    if (sourceScreen.isNotEmpty()) sourceScreen else ProductPagingAdapter::class.java.simpleName,
                    true,
                    item.sellingPrice,
                    item.defaultCoupons.discountValue.toInt(),
                    item.defaultCoupons.code,
                    isComingFromUpgrade,
                    alreadyPurchasedPackagePrice,
                    orderNumber,
                    item.isFreeLiveClass
                )
            } else {
                ProductNavigator.openProduct(
                    this,
                    item.categories,
                    item.id,
                    if (sourceScreen.isNotEmpty()) sourceScreen else ProductPagingAdapter::class.java.simpleName,
                    isComingFromUpgrade,
                    alreadyPurchasedPackagePrice,
                    orderNumber,
                    item.isFreeLiveClass
                )
            }
        }
        binding.ivFilter.setOnClickListener { openFilter() }
        binding.filterView.setOnClickListener { openFilter() }
        // Retry repeats the search for the current text, or reloads the suggestions when the field
        // is empty.
        binding.vNoInternet.btnRetry.setOnClickListener {
            binding.etSearch.text?.toString()?.let { searchText ->
                if (searchText.isNotEmpty()) {
                    performSearch(searchText, null)
                } else {
                    binding.vsState.displayedChild = VIEW_SEARCH
                    model.loadData()
                }
            }
        }
    }

    /**
     * Builds the product-list URL for a query and an optional category. It also clears any active
     * sort query and sets isSubscribed when a filter is given. For example, "physics" with filter
     * "ALL" gives searchTerm, coursesFacets, block3DModels=false and primaryFilter=true, with no
     * categoryFacets.
     */
    private fun buildPrimaryFilterUrl(searchText: String?, filterName: String?): String {

        val searchParams = buildSearchParams(searchText)
        viewModel.searchQuery = ""

        if (!filterName.isNullOrEmpty()) {
            viewModel.isSubscribed = true
        }

        // "ALL" counts as a filter for isSubscribed but adds no category facet.
        if (!filterName.isNullOrEmpty() && filterName != "ALL") {
            searchParams["categoryFacets"] = filterName
        }
        searchParams["primaryFilter"] = "true"
        return URLProviderUtil.buildUrl(StoreProductUrls.PRODUCT_LIST, searchParams)
    }

    fun closeSearch() {
        Utils.hideKeyboard(this)
        finish()
    }


    /**
     * Collects the base query parameters in insertion order, because a LinkedHashMap keeps that
     * order in the built URL. coursesFacets is always present, even as an empty string, while
     * examCategoryTagId is added only when it is non-zero.
     */
    private fun buildSearchParams(searchText: String?): LinkedHashMap<String, String> {
        val searchParams = LinkedHashMap<String, String>()

        if (!searchText.isNullOrEmpty()) {
            searchParams["searchTerm"] = searchText
        }

        val examProvider = ExamDataProvider.getInstance()
        val selectedExamCatId = examProvider.getSelectedCategoryId()
        searchParams["coursesFacets"] = selectedExamCatId ?: ""

        val selectedExamCatTagId = examProvider.getSelectedCategoryTagIdOrZero()
        if (selectedExamCatTagId != 0) {
            searchParams["examCategoryTagId"] = selectedExamCatTagId.toString()
        }
        val blockModels = false
        searchParams["block3DModels"] = blockModels.toString()

        return searchParams
    }


    /**
     * Both handlers touch views, so they are posted with runOnUiThread.
     */
    override fun onEvent(eventName: String, params: Any?) {
        when (eventName) {
            "filter_url_formed" -> runOnUiThread {
                if (params == null) return@runOnUiThread
                if (params is FilterFragment.FilterUrlEvent) {
                    when {
                        // A filter change, as opposed to a sort change, hides the sort indicator
                        // and clears the sort query before reloading. Setting isPremium makes the
                        // finished load scroll back to the top.
                        !params.isSortChanged -> {
                            getBinding().rlSortedByCtr.visibility = View.GONE
                            viewModel.searchQuery = ""
                            viewModel.isPremium = true
                            viewModel.loadSearchResults()
                        }
                        else -> {
                            val sortByOptions = params.url
                            if (!sortByOptions.isNullOrEmpty()) {
                                // A sort change reloads only when its query differs from the one
                                // already applied, so choosing the same sort again does nothing.
                                if (sortByOptions != viewModel.searchQuery) {
                                    viewModel.searchQuery = sortByOptions
                                    getBinding().rlSortedByCtr.visibility = View.VISIBLE
                                    viewModel.isPremium = true
                                    viewModel.loadSearchResults()

                                    viewModel.trackSearchClick(getBinding().etSearch.text.toString(), params.sortOrder)
                                }
                            }
                        }
                    }
                }
            }
            "app_feature_update_task" -> runOnUiThread { onAppFeatureUpdate() }
            else -> {}
        }
    }

    /**
     * Returns true if at least one visible FilterFragment handled Back.
     */
    private fun hasVisibleFilterFragment(): Boolean {
        // Calling this runs the visible FilterFragment's own back handling, so it does more than
        // just check.
        val frags = supportFragmentManager.fragments
        if (frags.isNotEmpty()) {
            for (f in frags) {
                if (f.isVisible && f is FilterFragment) {
                    if ((f as BackPressHandler).onBackPressed()) return true
                }
            }
        }
        return false
    }

    override fun onBackPressed() {
        // Back goes to the filter panel first, and the activity closes only when no visible filter
        // fragment took the event.
        if (hasVisibleFilterFragment()) return
        super.onBackPressed()
    }

    /**
     * Can be called from the debounce timer's background thread, so its view changes are posted
     * with runOnUiThread. Without a network connection it only shows the no-internet panel and
     * leaves searchUrl unchanged.
     */
    private fun performSearch(searchText: String?, filterName: String?) {
        if (Utils.isNetworkAvailable()) {
            viewModel.searchUrl = buildPrimaryFilterUrl(searchText, filterName)
            // A search without a category clears the filter row and scrolls it back to the start.
            if(filterName.isNullOrEmpty()) {
                runOnUiThread {
                    primaryFilterAdapter.submitList(null)
                    getBinding().rcvFilters.scrollToPosition(0) // resetting scroll position
                }
            }
            viewModel.loadSearchResults()

        } else {
            runOnUiThread {
                getBinding().vsState.displayedChild = VIEW_NO_INTERNET
            }
        }
    }

    /**
     * Passes the current search URL to the filter panel, along with whether a sort query is
     * active. The panel replaces whatever is in R.id.container.
     */
    private fun openFilter() {
        if (Utils.isNetworkAvailable(this)) {
            // Controls lose their elevation while the filter panel is open.
            setControlsElevation(false)
            Utils.hideKeyboard(this)
            viewModel.trackSearchAction(getBinding().etSearch.text?.trim().toString(), "filter_tapped")
            val fragment = FilterFragment.newInstance(null, "null", null, viewModel.searchUrl, 23, viewModel.searchQuery.isNotEmpty())
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        } else {
            ToastHelper.show(this, getString(R.string.no_internate_connection), ToastType.ERROR)
        }
    }

    /**
     * Builds the test-pass request. Each exam and course parameter falls back from the product's
     * own value to the one taken from the intent extras.
     */
    private fun openTestPass(data: ProductData) {
        val params = LinkedHashMap<String, String>()
        params["testPassPackageId"] = data.id.toString()
        val examTestPassWebUrl = data.examTestPassWebUrl
        if (!examTestPassWebUrl.isNullOrEmpty()) {
            params["testPassExamName"] = examTestPassWebUrl
        } else {
            params["testPassExamName"] = viewModel.trendingSelection
        }
        val courseTestPassWebUrlId = data.courseTestPassWebUrlId
        if (!courseTestPassWebUrlId.isNullOrEmpty()) {
            params["testPassCourseName"] = courseTestPassWebUrlId
        } else {
            params["testPassCourseName"] = viewModel.courseFilter
        }
        // The title names the first of these that is non-empty: trendFilter, secondaryFilter, the
        // product's course pass or its exam pass. If none is set, the title is just the product
        // title.
        val title = if (viewModel.trendFilter.isNotEmpty()) {
            "${data.title} ${getString(R.string.test_pass_including)} ${viewModel.trendFilter} & more"
        } else if (viewModel.secondaryFilter.isNotEmpty()) {
            "${data.title} ${getString(R.string.test_pass_including)} ${viewModel.secondaryFilter} & more"
        } else if (!data.courseTestPass.isNullOrEmpty()) {
            "${data.title} ${getString(R.string.test_pass_including)} ${data.courseTestPass} & more"
        } else if (!data.examTestPass.isNullOrEmpty()) {
            "${data.title} ${getString(R.string.test_pass_including)} ${data.examTestPass} & more"
        } else {
            data.title.toString()
        }
        // In debug mode the title is prefixed with the product id, such as "42:Title".
        params["testPassTitle"] = if (AppConfig.isDebugMode()) "${data.id}:$title" else title
        params["sourceScreen"] = StoreSearchActivity::class.java.simpleName
        Utils.openTestPass(this, params)
    }

    // Tracks the typed query once it stays unchanged for searchTimeoutMs
    private fun restartSearchTimer() {
        // Each call cancels the pending tracking task, so only a query left unchanged for
        // searchTimeoutMs is tracked.
        searchTimer.cancel()
        searchTimer = Timer()
        val timer = searchTimer
        try {
            timer.schedule(object : TimerTask() {
                override fun run() {
                    // The task runs on the timer thread and reads the binding field null-safely.
                    // It tracks the query only if the trimmed text still has at least three
                    // characters.
                    binding?.etSearch?.text?.toString()?.let {
                        val query = it.trim().toString()
                        if (query.length >= 3) {
                            viewModel.trackSearchAction(query, "search_started")
                        }
                    }
                }
            }, searchTimeoutMs)
        } catch (_: Throwable) {
        }
    }

    fun setControlsElevation(hasFocus: Boolean) {
        // Each control gets an elevation of 5 when hasFocus is true and 0 otherwise.
        getBinding().clSearch.elevation = if (hasFocus) 5f else 0f
        getBinding().etSearch.elevation = if (hasFocus) 5f else 0f
        getBinding().ivClear.elevation = if (hasFocus) 5f else 0f
    }

    // We will track data loading status
    private fun trackDataLoadingStatus() {
        lifecycleScope.launch {
            val binding = getBinding()
            val model = viewModel
            // collectLatest drops the handling of an older load state once a newer one arrives. A
            // refresh in progress shows the search panel, and a finished refresh with empty text
            // changes nothing, because the text watcher handles that case.
            productPagingAdapter.loadStateFlow.collectLatest { loadStates ->
                if (loadStates.refresh is LoadState.Loading) {
                    getBinding().vsState.displayedChild = VIEW_SEARCH
                }
                if (loadStates.refresh !is LoadState.Loading) {
                    if (!binding.etSearch.text.isNullOrEmpty()) {
                        if (productPagingAdapter.snapshot().isEmpty()) {
                            binding.vsState.displayedChild = VIEW_NO_RESULTS
                            // A typed query shows the query in quotes in the no-results message
                            // and tracks "no_results_found". A prefilled query shows a generic
                            // message and hides the hint.
                            if (!model.isPrefilledSearch) {
                                model.listName = "no_result_screen"
                                binding.vNoResults.tvNoResult.text = getString(
                                    R.string.no_result_found_for,
                                    "'" + binding.etSearch.text.toString().trim() + "'"
                                )
                                model.trackSearchAction(binding.etSearch.text?.trim().toString(), "no_results_found")
                            } else {
                                binding.vNoResults.tvNoResult.text = getString(R.string.no_result_found)
                                binding.vNoResults.vHint.visibility = View.GONE
                            }
                        } else {
                            // These flags request one scroll back to the top after a filter or
                            // sort reload, and they are reset here so that later page loads keep
                            // their position.
                            if (model.isPremium || model.isSubscribed) {
                                binding.rcvSearchResults.scrollToPosition(0)
                                model.isPremium = false
                                model.isSubscribed = false
                            }
                            // For a prefilled search opened from an upgrade, the upgrade banner
                            // replaces the filter bar.
                            if (model.isPrefilledSearch) {
                                if (isComingFromUpgrade) {
                                    getBinding().filterView.visibility = View.GONE
                                    getBinding().vUpgradeBanner?.visibility = View.VISIBLE
                                    // The price is the float as Kotlin prints it, so 499f shows as
                                    // "Rs 499.0".
                                    getBinding().tvAlreadyPaidPrice?.text = "Rs $alreadyPurchasedPackagePrice"
                                } else {
                                    if (!viewModel.showFreeLiveClass) {
                                        getBinding().filterView.visibility = View.VISIBLE
                                    }
                                    getBinding().vUpgradeBanner?.visibility = View.GONE
                                }
                            }
                            getBinding().vsState.displayedChild = VIEW_RESULTS
                        }
                    }
                }
            }
        }
    }

    /**
     * These are the indexes of the children of vsState, so their order must match the children's
     * order in the layout.
     */
    companion object {
        private const val VIEW_SEARCH = 0
        private const val VIEW_SUGGESTIONS = 1
        private const val VIEW_RESULTS = 2
        private const val VIEW_NO_RESULTS = 3
        private const val VIEW_NO_INTERNET = 4
    }
}
