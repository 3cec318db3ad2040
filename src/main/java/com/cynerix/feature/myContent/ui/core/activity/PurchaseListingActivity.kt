/*
 * Shows a paid user's purchased packages in one RecyclerView built from a ConcatAdapter, made of a
 * recently viewed row, a header and a paged list of purchases. Paged data flows from the view
 * model into the adapters. Each settled load state becomes an item count in the view model's
 * section map, and updateSections redraws the view animator and section visibility whenever that
 * map changes. Tapping a package opens its content, a toast, the store or PurchaseActivity; parent
 * packages first fetch their child count to choose the one-child or multi-child flow. The
 * isUiUpdatesEnabled flag lets those flows keep the displayed child until cancelJobs hands control
 * back.
 */
package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.AppConfig
import com.cynerix.app.FirebaseRemoteConfig
import com.cynerix.app.HelpAndSupportHelper
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseListingActivityViewModel
import com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseListingViewModelFactory
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.HeaderAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.RecentlyViewedAdapter
import com.cynerix.manager.BackgroundWorkManager
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.webview.WebViewActivity
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.app.databinding.PurchaseListingBinding
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import com.cynerix.widget.SpacingItemDecoration
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ParentPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.modules.nativestore.ConnectionHelper
import com.cynerix.core.data.Resource

/**
 * An activity that displays a list of all purchased courses, along with recently viewed items.
 */
class PurchaseListingActivity : BaseActivity(), EventDispatcher.EventListener {

    // Binding object, valid between onCreate and onDestroy
    internal val binding: PurchaseListingBinding
        get() = _binding!!

    /**
     * Set in onCreate right after super and cleared after super.onDestroy. Reading binding outside
     * that window throws a NullPointerException from the `!!`.
     */
    private var _binding: PurchaseListingBinding? = null

    /**
     * Collects the recently viewed paging flow. observeRecentlyViewedPackages returns early while
     * this job is active, so the inner list is wired only once per live job.
     */
    private var recentlyViewedJob: Job? = null

    /**
     * This class never assigns this job, only cancels it in cancelJobs; it is internal so other
     * code in the module can set it.
     */
    internal var multiParentJob: Job? = null

    /**
     * oneParentOneChildFlow cancels the previous job before launching a new one, so at most one
     * such collection runs at a time.
     */
    private var oneChildFlowJob: Job? = null

    /**
     * Like multiParentJob, this job is only cancelled here in cancelJobs and is internal so it can
     * be assigned from elsewhere in the module.
     */
    internal var multiChildFlowJob: Job? = null

    // Flag to control whether section updates may switch the displayed child.
    internal var isUiUpdatesEnabled = true

    // Flag to track if recently viewed data has been synced for this session.
    private var hasRecentlyViewedSynced = false

    // Flag to track if the initial data load has happened.
    internal var isInitialLoadPending = true

    /**
     * The first section of concatAdapter, holding one title item. Its contentAdapter is the paging
     * adapter installed into the row's inner list.
     */
    internal val recentlyViewedAdapter = RecentlyViewedAdapter()

    /**
     * The middle section, holding only the purchased-courses title.
     */
    private val headerAdapter = HeaderAdapter()

    /**
     * The last section, with the paged purchases. Its load states feed handleLoadStates, and its
     * item count decides whether the empty view is shown.
     */
    internal val yourCoursesAdapter = ContentPagingAdapter("yourCoursesAdapter")

    /**
     * The order of the adapters fixes the positions: the recently viewed row is adapter position
     * 0, which isReadyToRender and observeRecentlyViewedPackages look up.
     */
    private val concatAdapter = ConcatAdapter(recentlyViewedAdapter, headerAdapter, yourCoursesAdapter)

    /**
     * Registered with the event dispatcher in onCreate and unregistered in onDestroy; onEvent acts
     * only on this name.
     */
    private val workTaskNames = arrayOf(
        "app_feature_update_task"
    )

    // Dependencies injected through the app component

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    @Inject
    lateinit var parentPackageUIMapper: ParentPackageUIMapper

    @Inject
    lateinit var recentlyViewedUIMapper: RecentlyViewedUIMapper

    @Inject
    lateinit var childPackageUIMapper: ChildPackageUIMapper

    @Inject
    lateinit var workManager: BackgroundWorkManager

    /**
     * Created lazily on first access. The factory reads the injected use case and mappers, so the
     * first access must come after inject in onCreate; observeDataFromDb is the first caller.
     */
    internal val myContentViewModel: PurchaseListingActivityViewModel by viewModels {
        PurchaseListingViewModelFactory(
            this,
            myContentUseCase,
            parentPackageUIMapper,
            recentlyViewedUIMapper,
            childPackageUIMapper,
            intent.extras
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated before injection and setContentView because binding.root is needed for the
        // content view.
        _binding = PurchaseListingBinding.inflate(layoutInflater)

        // Injection must finish before observeDataFromDb reads myContentViewModel, whose factory
        // uses the injected fields.
        MainApp.getInstance().appComponent.inject(this)
        MainApp.getInstance().eventDispatcher.register(this, *workTaskNames)
        setContentView(binding.root)
        setupRecyclerView()
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.purchased)

        // Setup listeners for UI interactions.
        attachListeners()

        // The paid flag defaults to false, so a missing preference shows child 3, the same child
        // updateSections uses for an empty list, and loads nothing.
        val isPaid = MainApp.getInstance().getBooleanPreference("is_paid_user_", false)
        if(isPaid){
            observeDataFromDb()
        }else{
            binding.viewAnimator.displayedChild = 3
        }
    }

    private fun setupRecyclerView() {
        // The adapter is attached before any data arrives, so each section renders as soon as it
        // gets items.
        binding.recyclerView.adapter = concatAdapter
        // Each title adapter gets a one-item list, so each renders exactly one row.
        recentlyViewedAdapter.submitList(listOf(getString(R.string.recently_viewed_courses)))
        headerAdapter.submitList(listOf(getString(R.string.your_purchased_courses)))
    }

    /** Suspends until the item at [position] has laid out its inner list. */
    private suspend fun isReadyToRender(recyclerView: RecyclerView, position: Int): Boolean {
        // Polls every 100 ms and never returns false. It suspends until the view at that position
        // exists with a commonRv child, or until lifecycleScope cancels it; for example, a row
        // laid out after 350 ms is found on the fifth check.
        while (true) {
            if (recyclerView.layoutManager?.findViewByPosition(position)?.findViewById<RecyclerView>(R.id.commonRv) != null) {
                return true
            }
            delay(100)
        }
    }

    private fun observeDataFromDb() {

        // A null count is treated as 0, so only a positive number of pending recently viewed items
        // schedules background work.
        myContentViewModel.getCountOfRecentlyViewedSyncData.observe(this){
            if((it?:0) > 0){
                workManager.scheduleWork()
            }
        }

        // Child 1 is shown while the first page loads; updateSections later switches it to 2 or 3.
        binding.viewAnimator.displayedChild = 1

        // Observe the flow of parent packages from the ViewModel.
        lifecycleScope.launch {
            // collectLatest hands each new PagingData to the adapter, replacing the previous one.
            myContentViewModel.fetchParentPackages()
                .collectLatest {
                    yourCoursesAdapter.submitData(it)
                }
        }

        lifecycleScope.launch {
            // Every load state change of the purchases list is turned into a section count.
            yourCoursesAdapter.loadStateFlow.collectLatest {
                handleLoadStates(it, SectionCategories.PARENT_PACKAGES, yourCoursesAdapter)
            }
        }

        // A count above 5, before any sync has been marked, waits for row 0 to lay out, then shows
        // and wires the section. A count from 1 to 5 marks the sync done and reports -1, which
        // updateSections turns into a hidden section. For example, 3 hides it and 8 shows it; null
        // or 0 does nothing here.
        myContentViewModel.getCountOfRecentlyViewedSyncData.observe(this) {
            if (it != null && it > 5 && !hasRecentlyViewedSynced) {
                lifecycleScope.launch {
                    if (isReadyToRender(binding.recyclerView, 0)) {
                        recentlyViewedAdapter.setSectionVisible(true)
                        observeRecentlyViewedPackages()
                    }
                }
            } else if (it != null && it > 0 && it <= 5) {
                hasRecentlyViewedSynced = true
                myContentViewModel.updateSectionMap(SectionCategories.RECENTLY_VIEWED_PACKAGE, -1)
            }
        }

        // Every change to the section map re-runs updateSections with the full map.
        myContentViewModel.getSectionMapLiveData().observe(this) { sectionItemCountPairs ->
            updateSections(sectionItemCountPairs!!)
        }
    }

    /** Hands the recently viewed row's inner list its adapter and fills it from the view model. */
    private fun observeRecentlyViewedPackages() {
        // Returns early when a collection is already running, or when row 0 or its commonRv is not
        // laid out yet.
        if (recentlyViewedJob?.isActive == true) return
        val recentlyViewedPackagesRecyclerView = binding.recyclerView.layoutManager?.findViewByPosition(0)
            ?.findViewById<RecyclerView>(R.id.commonRv) ?: return
        // The inner list gets the row's own paging adapter and a spacing decoration.
        recentlyViewedPackagesRecyclerView.adapter = recentlyViewedAdapter.contentAdapter
        recentlyViewedPackagesRecyclerView.addItemDecoration(SpacingItemDecoration())
        // Logs the tap, then resolves the package before building the intent. A null intent shows
        // an error toast instead of starting an activity.
        recentlyViewedAdapter.contentAdapter.setOnItemClickListener { model ->
            Analytics.trackEvent(model.packageId ?: 0, model.title, model.category, "continue_learning", true)
            lifecycleScope.launch {
                // The package is looked up first so the card opens with its current title; when
                // that fails the card opens as it is.
                val result = myContentViewModel.getPackageDataUsingId(model.packageId ?: 0).firstOrNull()
                val opened = if (result is Resource.Success) model.copy(title = result.data.title) else model
                opened.getIntent(this@PurchaseListingActivity)?.let { startActivity(it) }
                    ?: ToastHelper.show(
                        this@PurchaseListingActivity,
                        resources.getString(R.string.something_went_wrong),
                        ToastType.ERROR
                    )
            }
        }
        // Each new PagingData resets the inner list to its first item.
        recentlyViewedJob = lifecycleScope.launch {
            myContentViewModel.getRecentlyViewedPackages().collectLatest {
                recentlyViewedAdapter.contentAdapter.submitData(it)
                recentlyViewedPackagesRecyclerView.scrollToPosition(0)
            }
        }
    }

    /**
     * Shows child 0 while it works. Exam-mode packages fetch their manage-exams data; other
     * packages go straight to invokeWithCount with their child count.
     */
    private suspend fun oneParentMultiChildFlow(packagesModel: PackageUiModel) {
        binding.viewAnimator.displayedChild = 0
        if (packagesModel.isExamModeEnabled) {
            myContentViewModel.getManageExamsDataOnClickParentPackage(
                packagesModel.packageId ?: 0,
                packagesModel.childPackagesCount,
                packagesModel.isMahaPack
            ).collectLatest { result ->
                if (result is Resource.Success) {
                    // Up to 20 children opens the YOUR_COURSES section, and more opens the section
                    // the result names; for example, 12 gives YOUR_COURSES and 35 gives
                    // result.data.
                    startActivity(
                        buildPurchaseIntent(
                            if (packagesModel.childPackagesCount <= 20) SectionCategories.YOUR_COURSES else result.data,
                            packagesModel
                        )
                    )
                } else if (result is Resource.Error) {
                    // The error text depends on connectivity: no network shows the no-internet
                    // message, otherwise a generic error.
                    ToastHelper.show(
                        this,
                        resources.getString(
                            if (Utils.isNetworkAvailable()) R.string.something_went_wrong
                            else R.string.no_internet_connection
                        ),
                        ToastType.ERROR
                    )
                }
                // Runs after every emitted result, whatever its type, so the screen returns to the
                // content view one second later.
                lifecycleScope.launch {
                    cancelJobs()
                }
            }
        } else {
            invokeWithCount(packagesModel.childPackagesCount, packagesModel)
        }
    }

    /**
     * Reports the section's item count (or -1 on error) to the ViewModel once no load is running.
     *
     * @param loadStates The combined load states from the adapter.
     * @param type The category of the currently loaded section.
     * @param adapter The paging adapter whose state is being handled.
     */
    internal fun handleLoadStates(
        loadStates: CombinedLoadStates,
        type: SectionCategories,
        adapter: ContentPagingAdapter
    ) {
        // Nothing is reported while refresh, append or prepend is loading, so counts are sent only
        // after loading settles.
        if (loadStates.refresh is LoadState.Loading || loadStates.append is LoadState.Loading ||
            loadStates.prepend is LoadState.Loading
        ) {
            return
        }

        // Case 1: A generic error occurred.
        if ((loadStates.append as? LoadState.Error)?.error?.message == "Something went wrong" ||
            (loadStates.prepend as? LoadState.Error)?.error?.message == "Something went wrong" ||
            (loadStates.refresh as? LoadState.Error)?.error?.message == "Something went wrong"
        ) {
            myContentViewModel.updateSectionMap(type, -1)
            return
        } else {
            // Case 2: An empty state.
            if (adapter.itemCount == 0) {
                if (loadStates.append.endOfPaginationReached) {
                    myContentViewModel.updateSectionMap(type, adapter.itemCount)
                }

                if (loadStates.append is LoadState.Error || loadStates.prepend is LoadState.Error ||
                    loadStates.refresh is LoadState.Error
                ) {
                    myContentViewModel.updateSectionMap(type, -1)
                    return
                }
            } else {
                // Case 3: Data has been successfully loaded.
                myContentViewModel.updateSectionMap(type, adapter.itemCount)
            }
        }
    }

    /** Sets up click listeners for key UI elements. */
    private fun attachListeners() {
        // A tap on a purchase logs it and routes through navigateToListing.
        yourCoursesAdapter.setOnItemClickListener { parentPackage ->
            Analytics.logEvent(parentPackage.packageId, parentPackage.title, "purchased", parentPackage.isExamModeEnabled)
            navigateToListing(parentPackage)
        }
        // The empty layout's button hands control to ConnectionHelper.open.
        binding.noDataLayout.primaryButton.setOnClickListener {
            ConnectionHelper.open(this)
        }
        binding.helpButton?.setOnClickListener {
            // The native help screen is used only when it is enabled and the remote variant is
            // "A", compared without case; otherwise the help URL opens in WebViewActivity with a
            // loader.
            if (AppConfig.getInstance().isNativeHelpEnabled()!! &&
                FirebaseRemoteConfig.helpAndSupportVariant().equals("A", true)
            ) {
                Analytics.logEvent("help_and_support_clicked", "purchase_listing", "adda")
                HelpAndSupportHelper.helpNSupportClicked(this)
            } else {
                Analytics.logEvent("help_and_support_clicked", "purchase_listing", "fresh_desk")
                val bundle = Bundle()
                bundle.putString("intent_webpage_title", getString(R.string.nav_home_help))
                bundle.putString("intent_webpage_url", AppConfig.getInstance().getHelpUrl())
                bundle.putBoolean("SHOW_LOADER", true)
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtras(bundle)
                Utils.launchActivity(this, intent, R.string.AE_Nav_Help)
            }
        }
    }

    /** After a short delay, shows the content view and cancels all active data-fetching jobs. */
    internal fun cancelJobs() {
        // Updates are allowed again at once, while the switch to child 2 and the cancelling of
        // jobs wait 1000 ms.
        isUiUpdatesEnabled = true

        lifecycleScope.launch {
            delay(1000)
            binding.viewAnimator.displayedChild = 2
            recentlyViewedJob?.cancel()
            multiParentJob?.cancel()
            oneChildFlowJob?.cancel()
            multiChildFlowJob?.cancel()
        }
    }

    /** Shows or hides the recently viewed and purchased sections from their item counts. */
    private fun updateSections(sectionItemCounts: HashMap<SectionCategories, Int>) {
        // Reassigned on every entry, so its value after the loop comes from the last entry
        // visited. It is true whenever the purchases list has no items.
        var isEmpty = false
        for ((section, count) in sectionItemCounts) {
            when (section) {
                SectionCategories.RECENTLY_VIEWED_PACKAGE -> {
                    // Counts of 0 and -1, the error value, both hide the row.
                    if (count <= 0) {
                        recentlyViewedAdapter.setLoading(false)
                        recentlyViewedAdapter.setSectionVisible(false)
                    } else {
                        recentlyViewedAdapter.setLoading(false)
                        recentlyViewedAdapter.setSectionVisible(true)
                        // The inner list is refreshed only if it already has a content adapter.
                        if (recentlyViewedAdapter.hasContentAdapter()) {
                            recentlyViewedAdapter.contentAdapter.refresh()
                        }
                    }
                }

                SectionCategories.PARENT_PACKAGES -> {
                    // Refreshes only while no package flow holds the screen.
                    if (count > 0 && isUiUpdatesEnabled) {
                        yourCoursesAdapter.refresh()
                    }
                }

                else -> {}
            }
            isEmpty = section == SectionCategories.PARENT_PACKAGES && count <= 0 ||
                    yourCoursesAdapter.itemCount <= 0
        }
        // While a package flow has disabled updates, the displayed child is left alone.
        if (isUiUpdatesEnabled) {
            binding.viewAnimator.displayedChild = if (isEmpty) 3 else 2
        }
        // The help button is shown once the list is non-empty and is never hidden here.
        if (!isEmpty) {
            binding.helpButton?.visibility = View.VISIBLE
        }
    }

    private suspend fun oneParentOneChildFlow(
        needsToSync: Boolean,
        packagesModel: PackageUiModel,
        childPackageCount: Int
    ) {
        // Marks the initial load as done and stops updateSections from switching children until
        // cancelJobs sets the flag back.
        isInitialLoadPending = false
        isUiUpdatesEnabled = false
        // When a sync is needed, the current child stays; otherwise child 0 is shown.
        if (!needsToSync) {
            binding.viewAnimator.displayedChild = 0
        }
        oneChildFlowJob?.cancel()
        oneChildFlowJob = lifecycleScope.launch {
            myContentViewModel.fetchParentPackageCategories(
                packagesModel.packageId ?: 0,
                Utils.isNetworkAvailable()
            )
                .collectLatest {
                    if (it is Resource.Error) {
                        binding.viewAnimator.displayedChild = 2
                        binding.noDataLayout.primaryButton.visibility = View.VISIBLE
                    }
                    OneParentOneChildFlowLambda(this@PurchaseListingActivity, childPackageCount, needsToSync, packagesModel)(it)
                }
        }
    }

    private fun navigateToListing(
        packagesModel: PackageUiModel,
    ) {
        // Expired packages never open their content; they open the store (the card model has no
        // renewal data, so none is offered its package details for renewal).
        if (packagesModel.isExpired) {
            // Refreshes the list before leaving for ConnectionHelper.open.
            yourCoursesAdapter.refresh()
            ConnectionHelper.open(this)
        } else if (!packagesModel.isParentPackage) {
            // Exactly one category leads to a book toast or the package's own intent. Null
            // categories or more than one open PurchaseActivity with the multi-category section.
            if (packagesModel.categories?.size == 1
            ) {
                if (packagesModel.categories?.size == 1 && packagesModel.categories
                        .contains(PackageCategories.BOOKS.tag)
                ) {
                    ToastHelper.show(
                        this,
                        getString(R.string.this_is_a_book_order),
                        ToastType.DEFAULT
                    )
                } else {
                    packagesModel.getIntent(this)?.run {
                        startActivity(this)
                    }?: ToastHelper.show(
                        this,
                        resources.getString(R.string.something_went_wrong),
                        ToastType.ERROR
                    )
                }
            } else {

                startActivity(
                    buildPurchaseIntent(SectionCategories.CHILD_PACKAGES_WITH_MULTI_CATEGORIES, packagesModel)
                )
            }
        } else {
            // Shows child 2 and blocks section updates while the child count is fetched. An
            // unknown category tag falls back to LIVE_CLASS.
            binding.viewAnimator.displayedChild = 2
            isUiUpdatesEnabled = false
            lifecycleScope.launch {
                myContentViewModel.fetchChildPackagesCount(
                    packagesModel.packageId ?: 0,
                    PackageCategories.findByTag(packagesModel.category) ?: PackageCategories.LIVE_CLASS,
                    packagesModel.isExamModeEnabled
                )
                    .collectLatest { count ->
                        if (count == 1) {
                            oneParentOneChildFlow(false, packagesModel, count)
                        } else {
                            oneParentMultiChildFlow(packagesModel)
                        }
                    }
            }
        }
    }

    /**
     * Constructs an Intent to navigate to the [PurchaseActivity].
     *
     * @param sectionCategories The section from which the item was selected.
     * @return An Intent configured with all necessary package details.
     */
    internal fun buildPurchaseIntent(
        sectionCategories: SectionCategories?,
        packagesModel: PackageUiModel
    ): Intent {
        // A null section puts the PARENT_PACKAGES value itself into SECTION_TYPE_ID; otherwise the
        // extra holds that section's id. A null package id is sent as 0.
        return Intent(this, PurchaseActivity::class.java)
            .putExtra("PARENT_PACKAGE_ID", packagesModel.packageId ?: 0)
            .putExtra("PARENT_PACKAGE_NAME", packagesModel.title)
            .putExtra("CHILD_PACKAGES_COUNT", packagesModel.childPackagesCount)
            .putExtra("IS_EXAM_MODE_ENABLED", packagesModel.isExamModeEnabled)
            .putExtra("IS_MAHA_PACK", packagesModel.isMahaPack)
            .putExtra("IS_ALREADY_EXAMS_SELECTED", packagesModel.isAlreadyExamsSelected)
            .putExtra("SECTION_TYPE_ID", (sectionCategories?.id ?: SectionCategories.PARENT_PACKAGES) as Serializable)
    }

    /** Reloads the purchased packages after the app's feature data was updated. */
    private fun refreshScreen() {
        yourCoursesAdapter.refresh()
    }

    override fun onEvent(taskName: String?, data: Any?) {
        if ("app_feature_update_task" == taskName) {
            // runOnUiThread makes the refresh run on the main thread, whatever thread delivers the
            // event.
            runOnUiThread { refreshScreen() }
        }
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy so no event reaches the activity after teardown. The
        // binding is cleared last.
        MainApp.getInstance().eventDispatcher.unregister(this, *workTaskNames)
        super.onDestroy()
        _binding = null
    }

    companion object {
        const val MAX_COUNT = 8
    }
}
