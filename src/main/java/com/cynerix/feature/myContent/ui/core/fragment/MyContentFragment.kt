/*
 * Shows a tabbed screen of the user's content. The Purchased tab is backed by paged package lists,
 * and the Bookmarks, Downloads, Doubts and Call-experts tabs rebuild one items list and hand it to
 * MyContentAdapter. Tab clicks go to the show* methods, which pick a view flipper child, fill
 * items and call updateTabSelection; showPurchased instead calls observeDataFromDb, which feeds
 * paged parent packages into yourCoursesAdapter, turns load states into per-section counts through
 * handleLoadState, and reacts to those counts in handleSectionCounts. A tapped package goes
 * through navigateToListing, which either starts an activity directly or asks the view model for
 * the child count and runs one of the two child flows, ending in cancelJobs. Deep links arrive as
 * activity intent extras and are consumed by handleSectionCounts and openPackage.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.analytics.Analytics
import com.cynerix.analytics.AnalyticsHelper
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.HeaderAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.MyContentAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.MyContentPojo
import com.cynerix.feature.myContent.ui.core.fragment.adapter.RecentlyViewedAdapter
import com.cynerix.feature.myContent.ui.core.fragment.viewmodel.MyContentFragmentViewModel
import com.cynerix.feature.myContent.ui.core.fragment.viewmodel.MyContentFragmentViewModelFactory
import com.cynerix.manager.BackgroundWorkManager
import com.cynerix.modules.bookmark.sync.BookMarkSyncHelper
import com.cynerix.modules.home.HomeActivity
import com.cynerix.utils.ToastType
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.Utils
import com.cynerix.widget.TooltipPopup
import com.cynerix.app.databinding.FragmentMyContentBinding
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ParentPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.core.data.Resource

class MyContentFragment : Fragment() {
    private var _binding: FragmentMyContentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which set and clear _binding; any access
     * outside that window throws from the non-null assertion.
     */
    internal val binding get() = _binding!!
    /**
     * Index of the visible tab: 1 Purchased (tv1), 2 Bookmarks (tv2), 3 Downloads (tv3), 4 Doubts
     * (tv11), 5 Call experts (tv4). It stays 0 until a tab is first shown, and it is saved as
     * source_screen and restored in setupRecyclerView.
     */
    private var selectedTab = 0
    /**
     * Set when the fragment is restored from saved state inside HomeActivity. While it is true,
     * updateTabSelection redraws the tab styles even when the selection has not changed.
     */
    private var isRecreated = false
    private var adapter: MyContentAdapter? = null
    /**
     * Once true, the syncDataCount observer in observeDataFromDb no longer starts a new recently
     * viewed load-state collector; both branches of that observer set it.
     */
    private var hasRecentlyViewed = false

    // Track if Purchased tab was shown
    private var purchasedShown = false

    // Store jobs so they can be canceled
    private var parentFlowJob: Job? = null
    private var purchasedFlowJob: Job? = null
    /**
     * Holds the coroutine started by oneParentOneChildFlow, so that cancelJobs can stop its
     * category collection.
     */
    internal var childFlowJob: Job? = null
    internal var bookmarkFlowJob: Job? = null
    /**
     * The paged fetch and its load-state collector started by observeDataFromDb. They are
     * cancelled and replaced on each call there, not by cancelJobs.
     */
    private var parentPagingJob: Job? = null
    private var parentLoadStateJob: Job? = null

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
     * Created lazily on first access. The factory reads the injected use case and mappers plus the
     * fragment arguments, so the first access must come after the inject call in onCreate, or the
     * lateinit fields throw.
     */
    internal val myContentViewModel: MyContentFragmentViewModel by viewModels {
        MyContentFragmentViewModelFactory(
            this,
            myContentUseCase,
            parentPackageUIMapper,
            recentlyViewedUIMapper,
            childPackageUIMapper,
            arguments
        )
    }

    private var lastDeepLinkTime = 0L
    /**
     * Minimum gap, in elapsedRealtime milliseconds, between two PPkg_id deep-link openings in
     * handleSectionCounts. lastDeepLinkTime starts at 0, so the first deep link passes once the
     * device has been up for at least 3 seconds.
     */
    private val minDeepLinkIntervalMs = 3_000L
    /**
     * Rows for the non-purchased tabs. Each show* method clears this list, appends that tab's
     * entries and passes it to adapter.updateItems; the same instance is also handed to
     * MyContentAdapter in setupRecyclerView.
     */
    private var items: MutableList<MyContentPojo> = ArrayList()
    /**
     * Cleared by oneParentOneChildFlow when it starts, and set back to true after each category
     * emission.
     */
    internal var isFirstLoad = true
    /**
     * Controls whether handleSectionCounts refreshes the purchased pager and switches the flipper.
     * navigateToListing and oneParentOneChildFlow clear it while a package is being opened, so
     * count emissions during that time leave the screen alone. cancelJobs and markForRefresh set
     * it again.
     */
    internal var needsRefresh = true

    /**
     * Wires the purchased-course list and the empty-state button. It is called from onViewCreated
     * after setupViews, so binding is available.
     */
    private fun attachListeners() {
        // Each tap inflates a fresh tooltip layout and anchors the popup below the tapped view.
        yourCoursesAdapter.setOnTooltipClickListener { view: View ->
            TooltipPopup(
                activity,
                requireActivity().layoutInflater.inflate(
                    R.layout.tooltip_basic,
                    null
                ),
                view,
                resources.getString(R.string.full_length_live_test_tool_tip),
                Gravity.BOTTOM
            ).show()
        }
        // Logs the tap with the package id, name, the fixed "purchased" source and the exam-mode
        // flag, then routes through navigateToListing.
        yourCoursesAdapter.setOnItemClickListener { parentPackage ->
            Analytics.logEvent(
                parentPackage.packageId,
                parentPackage.packageName,
                "purchased",
                parentPackage.isExamModeEnabled
            )
            navigateToListing(parentPackage)
        }

        // The cast assumes the host is HomeActivity; the false argument is passed to openStoreTab
        // unchanged.
        binding.emptyView.btnExplore.setOnClickListener {
            (requireActivity() as HomeActivity).openStoreTab(false)
        }

    }

    /**
     * Schedules the cleanup rather than doing it at once. needsRefresh is set immediately, but the
     * flipper switch to child 3 and the cancellation of the stored jobs happen one second later,
     * and only while the lifecycle is at least STARTED. parentPagingJob and parentLoadStateJob are
     * left running.
     */
    internal fun cancelJobs() {
        this.needsRefresh = true
        lifecycleScope.launchWhenStarted {
            delay(1000)
            binding.viewFlipper.displayedChild = 3
            parentFlowJob?.cancel()
            purchasedFlowJob?.cancel()
            childFlowJob?.cancel()
            bookmarkFlowJob?.cancel()
        }

    }

    /**
     * Reacts to each sectionMapLiveData emission, whose values are section item counts or -1 from
     * handleLoadState. For parent packages it refreshes the pager and opens a PACKAGE_ID deep
     * link; for recently viewed it ends loading and shows or hides the section. On the Purchased
     * tab it then picks flipper child 4 (empty) or 3 (list). Example: {PARENT_PACKAGES=0} gives
     * showEmpty true, so with needsRefresh set the flipper shows child 4 and the FAB is left as it
     * is.
     */
    private fun handleSectionCounts(map: HashMap<SectionCategories, Int>) {
        var showEmpty = false
        map.entries.forEach { entry ->
            when (entry.key) {
                SectionCategories.PARENT_PACKAGES -> {
                    if (entry.value > 0) {
                        // Skipped while a package is being opened, since navigateToListing clears
                        // needsRefresh.
                        if (needsRefresh) {
                            yourCoursesAdapter.refresh()
                        }
                        val intent: Intent? = requireActivity().intent
                        if (intent != null) {
                            // A positive PACKAGE_ID opens that package through the normal listing
                            // route. openPackage writes 0 back into this extra, so a later
                            // emission does not open it again.
                            val packageID = intent.getIntExtra(
                                "PACKAGE_ID",
                                0
                            )
                            if (packageID > 0) {
                                openPackage(packageID, "", false)
                            }
                        }
                    }
                }
                // Counts of 0 or -1 hide the recently viewed section. A -1 comes from a load
                // error, or from observeDataFromDb when syncDataCount is between 1 and 5.
                SectionCategories.RECENTLY_VIEWED_PACKAGE -> {
                    if (entry.value <= 0) {
                        recentlyViewedAdapter.setLoading(false)
                        recentlyViewedAdapter.setSectionVisible(false)
                    } else {
                        recentlyViewedAdapter.setLoading(false)
                        recentlyViewedAdapter.setSectionVisible(true)
                        if (recentlyViewedAdapter.hasContentAdapter()) {
                            recentlyViewedAdapter.contentAdapter.refresh()
                        }
                    }
                }
                else -> null
            }
            // Only the last entry decides whether the empty state is shown
            showEmpty = (entry.key == SectionCategories.PARENT_PACKAGES && entry.value <= 0) ||
                yourCoursesAdapter.itemCount <= 0
        }
        // The flipper is only switched while needsRefresh is set, but the FAB is shown whenever
        // the list is not empty on this tab.
        if (selectedTab == 1) {
            if (needsRefresh) {
                if (showEmpty) {
                    binding.viewFlipper.displayedChild = 4
                } else {
                    binding.viewFlipper.displayedChild = 3
                }
            }
            if (!showEmpty) {
                (requireActivity() as HomeActivity).setMyContentFabVisibility(true)
            }
        }
        // Deep links from the "PPkg_id" extra are handled on a section-count emission, subject
        // to the interval check below, and the extra is then removed.
        syncPaidStatus()
        // Example of the interval check: with lastDeepLinkTime at 10,000 ms, an emission at 12,000
        // ms is ignored and the extra stays. One at 13,500 ms opens the package and removes the
        // extra, so the package is opened once.
        val intent: Intent? = requireActivity().intent
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null) {
                // A missing extra defaults to "0", which opens nothing.
                val pkgIdStr = bundle.getString("PPkg_id", "0")
                val pkgId = Integer.parseInt(pkgIdStr)
                if (pkgId > 0 && SystemClock.elapsedRealtime() - lastDeepLinkTime >= minDeepLinkIntervalMs) {
                    lastDeepLinkTime = SystemClock.elapsedRealtime()
                    val deepLinkType = bundle.getString("deeplink_type", "")
                    intent.removeExtra("PPkg_id")
                    // Packages from this path go through openPackage with isFromDoubtRoomDeeplink
                    // true. They therefore run oneParentOneChildFlow in sync mode rather than
                    // navigateToListing.
                    openPackage(pkgId, deepLinkType, true)
                }
            }
        }
    }

    /**
     * Builds the PurchaseActivity launch intent from the package model. A null sectionCategory
     * falls back to the PARENT_PACKAGES id and a null packageId is sent as 0. Categories are
     * joined with the default ", " separator, so two tags X and Y become "X, Y". Callers may add
     * extras afterwards; Intent.putExtra with an existing key replaces the earlier value.
     */
    internal fun getPurchaseActivityIntent(
        sectionCategory: SectionCategories?,
        packagesModel: PackageUiModel
    ): Intent {
        return Intent(
            requireContext(),
            PurchaseActivity::class.java
        )
            .putExtra("PARENT_PACKAGE_ID", packagesModel.packageId ?: 0)
            .putExtra("PARENT_PACKAGE_NAME", packagesModel.packageName)
            .putExtra("CHILD_PACKAGES_COUNT", packagesModel.childPackagesCount)
            .putExtra("IS_EXAM_MODE_ENABLED", packagesModel.isExamModeEnabled)
            .putExtra("IS_MAHA_PACK", packagesModel.isMahaPack)
            .putExtra("IS_ALREADY_EXAMS_SELECTED", packagesModel.isAlreadyExamsSelected)
            .putExtra("isLiveDoubtEnabled", packagesModel.isLiveDoubtEnabled)
            .putExtra("BATCH_COMM", packagesModel.communityLink)
            .putExtra(
                "INTENT_PRODUCTS",
                packagesModel.categories.joinToString { it }
            )
            .putExtra("SECTION_TYPE_ID", sectionCategory?.id ?: SectionCategories.PARENT_PACKAGES.id)
            .putExtra("certificate", packagesModel.certificationIncluded)
            .putExtra("HAS_LIVE_TEST", packagesModel.liveTest)
    }

    /**
     * Binds each tab label to its show* method and attaches the concatenated adapter to rv2. The
     * two header adapters each get a one-string list holding their title.
     */
    private fun setupViews() {
        binding.apply {
            tv1.setOnClickListener {
                showPurchased()
            }
            tv11.setOnClickListener {
                showDoubts()
            }
            tv2.setOnClickListener {
                showBookmarks()
            }
            tv3.setOnClickListener {
                showDownloads()
            }
            tv4.setOnClickListener {
                showCallExperts()
            }
            rv2.adapter = concatAdapter
            recentlyViewedAdapter.submitList(listOf(getString(R.string.recently_viewed_courses)))
            sectionHeaderAdapter.submitList(listOf(getString(R.string.your_purchased_courses)))
        }
    }

    internal val recentlyViewedAdapter = RecentlyViewedAdapter()
    private val sectionHeaderAdapter = HeaderAdapter()
    internal val yourCoursesAdapter = ContentPagingAdapter("yourCoursesAdapter")

    /**
     * The section order in rv2 is fixed here: recently viewed first, then the purchased header,
     * then the paged purchased courses. observeDataFromDb polls position 0, the first row, which
     * falls in the recently viewed section as long as that adapter has an item.
     */
    private val concatAdapter = ConcatAdapter(recentlyViewedAdapter, sectionHeaderAdapter, yourCoursesAdapter)

    // Polls until the item at the position has laid out its nested list
    private suspend fun isReadyToRender(recyclerView: RecyclerView, position: Int): Boolean {
        // Returns true only once the row's commonRv exists, checking every 100 ms. Nothing else
        // ends the loop, so the coroutine stays suspended until the row is laid out or its scope
        // is cancelled.
        while (true) {
            val commonRv = recyclerView.layoutManager
                ?.findViewByPosition(position)
                ?.findViewById<RecyclerView?>(R.id.commonRv)
            if (commonRv != null) {
                return true
            }
            delay(100)
        }
    }

    /**
     * Routes a tapped package. Expired packages refresh the list and open the store tab. A child
     * package with exactly one category shows a book-order toast or starts its own intent; with
     * more or null categories it opens PurchaseActivity. A parent package shows child 3, pauses
     * refreshes, asks the view model for its child count and then picks the single-child or
     * multi-child flow.
     */
    private fun navigateToListing(packagesModel: PackageUiModel) {
        if (packagesModel.isExpired) {
            yourCoursesAdapter.refresh()
            (requireActivity() as HomeActivity)
                .openStoreTab(false)

        } else if (!packagesModel.isParentPackage) {
            // A null categories list fails this size check and takes the multi-category branch
            // below.
            if (packagesModel.categories?.size == 1) {
                if (packagesModel.categories?.contains(PackageCategories.BOOKS.tag) == true) {
                    ToastHelper.show(
                        requireContext(),
                        getString(R.string.this_is_a_book_order),
                        ToastType.DEFAULT
                    )
                } else {
                    // getIntent may return null, and then an error toast is shown instead.
                    packagesModel.getIntent(requireContext())?.let {
                        requireActivity().startActivity(it)
                    } ?: run {
                        ToastHelper.show(
                            requireActivity(),
                            requireActivity().resources.getString(R.string.something_went_wrong),
                            ToastType.ERROR
                        )
                    }
                }
            } else {
                requireActivity().startActivity(
                    getPurchaseActivityIntent(
                        SectionCategories.CHILD_PACKAGES_WITH_MULTI_CATEGORIES,
                        packagesModel
                    )
                )
            }
        } else {
            binding.viewFlipper.displayedChild = 3
            needsRefresh = false
            lifecycleScope.launchWhenStarted {
                // Unknown category tags fall back to LIVE_CLASS. collectLatest cancels a running
                // block when a new count arrives, so only the latest count drives navigation.
                myContentViewModel.fetchChildPackagesCount(
                    packagesModel.packageId ?: 0,
                    PackageCategories.findByTag(packagesModel.category) ?: PackageCategories.LIVE_CLASS,
                    packagesModel.isExamModeEnabled
                )
                    .collectLatest { childPackageCount ->
                        if (childPackageCount == 1) {
                            // A count of exactly 1 takes the single-child flow without sync; 0 or
                            // any count above 1 goes to the multi-child flow.
                            oneParentOneChildFlow(false, packagesModel, childPackageCount)
                        } else {
                            oneParentMultiChildFlow(packagesModel)
                        }
                    }
            }
        }
    }

    /**
     * Shows flipper child 1. For exam-mode packages it loads exam management data, then opens
     * PurchaseActivity on success or shows an error toast on failure; every emission, whatever its
     * state, ends by scheduling cancelJobs. Other packages go straight to onChildCount with the
     * package's doubt flag and child count.
     */
    internal suspend fun oneParentMultiChildFlow(packagesModel: PackageUiModel) {
        binding.viewFlipper.displayedChild = 1
        if (packagesModel.isExamModeEnabled) {
            myContentViewModel.getManageExamsDataOnClickParentPackage(
                packagesModel.packageId ?: 0,
                packagesModel.childPackagesCount,
                packagesModel.isMahaPack
            ).collectLatest { result ->
                if (result is Resource.Success) {
                    requireActivity().startActivity(
                        getPurchaseActivityIntent(
                            if (packagesModel.childPackagesCount <= 20) {
                                SectionCategories.YOUR_COURSES
                            } else {
                                result.data
                            },
                            packagesModel
                        )
                    )
                } else if (result is Resource.Error) {
                    ToastHelper.show(
                        requireActivity(),
                        requireActivity().resources.getString(R.string.something_went_wrong),
                        ToastType.ERROR
                    )
                }
                lifecycleScope.launchWhenStarted {
                    cancelJobs()
                }
            }
        } else {
            onChildCount(packagesModel, packagesModel.isLiveDoubtEnabled, packagesModel.childPackagesCount)
        }
    }

    /**
     * Fetches the parent's categories, passing the current network availability. On success it
     * opens PurchaseActivity unless needsToSync is true; with needsToSync the flipper is left
     * unchanged and no screen opens. After any emission it sets isFirstLoad and calls cancelJobs,
     * which later cancels childFlowJob.
     */
    internal suspend fun oneParentOneChildFlow(
        needsToSync: Boolean,
        packagesModel: PackageUiModel,
        childPackageCount: Int
    ) {
        isFirstLoad = false
        needsRefresh = false
        if (!needsToSync) {
            binding.viewFlipper.displayedChild = 1
        }
        val isLiveClassDoubtRoomEnabled = packagesModel.isLiveDoubtEnabled
        childFlowJob = lifecycleScope.launchWhenStarted {
            myContentViewModel.fetchParentPackageCategories(packagesModel.packageId ?: 0, Utils.isNetworkAvailable())
                .collectLatest { result ->
                    if (result is Resource.Success && !needsToSync) {
                        // These two putExtra calls replace the CHILD_PACKAGES_COUNT and
                        // isLiveDoubtEnabled values already set by getPurchaseActivityIntent. The
                        // count used is the one passed in, not the model's.
                        requireActivity().startActivity(
                            getPurchaseActivityIntent(SectionCategories.YOUR_COURSES, packagesModel)
                                .putExtra("CHILD_PACKAGES_COUNT", childPackageCount)
                                .putExtra("isLiveDoubtEnabled", isLiveClassDoubtRoomEnabled)
                        )
                    }
                    isFirstLoad = true
                    cancelJobs()
                }
        }
    }

    /**
     * Turns a paging load state into a section count for the view model. Nothing is reported while
     * any direction is loading. It reports -1 on an error whose message is exactly "Something went
     * wrong", and the item count when the adapter has items. For an empty adapter it reports 0
     * once appending reaches its end, or -1 on any error. Example: refresh done, append end
     * reached and 0 items reports 0; 7 items reports 7. An empty adapter with no error and no end
     * reached reports nothing.
     */
    internal fun handleLoadState(
        loadStates: CombinedLoadStates,
        category: SectionCategories,
        pagingAdapter: ContentPagingAdapter
    ) {
        // Any direction still loading means the count is not final yet, so nothing is reported.
        if (loadStates.refresh is LoadState.Loading ||
            loadStates.append is LoadState.Loading ||
            loadStates.prepend is LoadState.Loading
        ) {
            return
        }
        // Errors are matched by exact message text; errors with any other message fall through to
        // the checks below.
        if ((loadStates.append as? LoadState.Error)?.error?.message == "Something went wrong" ||
            (loadStates.prepend as? LoadState.Error)?.error?.message == "Something went wrong" ||
            (loadStates.refresh as? LoadState.Error)?.error?.message == "Something went wrong"
        ) {
            myContentViewModel.updateSectionMap(category, -1)
            return
        }
        if (pagingAdapter.itemCount == 0) {
            if (loadStates.append.endOfPaginationReached) {
                myContentViewModel.updateSectionMap(category, pagingAdapter.itemCount)
            }
            if (loadStates.append is LoadState.Error ||
                loadStates.prepend is LoadState.Error ||
                loadStates.refresh is LoadState.Error
            ) {
                myContentViewModel.updateSectionMap(category, -1)
            }
        } else {
            myContentViewModel.updateSectionMap(category, pagingAdapter.itemCount)
        }
    }

    /**
     * Doubts tab (4): shows list child 0, hides the FAB, scrolls the tab strip to tv11 and fills
     * items with four entries tagged "Doubt". Choosing the tab that is already selected does
     * nothing.
     */
    private fun showDoubts() {
        if (selectedTab == 4) return
        binding.viewFlipper.displayedChild = 0
        (requireActivity() as HomeActivity)
            .setMyContentFabVisibility(false)
        binding.scrollView.smoothScrollTo(binding.tv11.x.toInt(), 0)
        items.clear()
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.asked),
                10, "Doubt"
            )
        )
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.answer),
                10, "Doubt"
            )
        )
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.bookmarked),
                10, "Doubt"
            )
        )
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.mcq),
                10, "Doubt"
            )
        )
        // adapter is null if setupRecyclerView returned early, and then the list is not updated.
        adapter?.updateItems(items)
        updateTabSelection(4)
        selectedTab = 4
        AnalyticsHelper.logEvent("myContent_doubt_btnClicked", "my_content")

    }

    /**
     * Bookmarks tab (2). It starts a bookmark sync if MainApp reports one has not been done, and
     * sets that flag before the sync call. The Gold entry is added first, and only when Gold is
     * enabled.
     */
    private fun showBookmarks() {
        if (selectedTab == 2) return
        if (!MainApp.getInstance().isBookmarkSyncDone()) {
            MainApp.getInstance().setBookmarkSyncDone(true)
            BookMarkSyncHelper.sync()
        }
        binding.viewFlipper.displayedChild = 0
        (requireActivity() as HomeActivity)
            .setMyContentFabVisibility(false)
        binding.scrollView.smoothScrollTo(binding.tv2.x.toInt(), 0)
        items.clear()
        if (AppConfig.getInstance().isGoldEnabled()) {
            items.add(MyContentPojo(requireActivity().resources.getString(R.string.gold), 10, "Bookmarks"))
        }
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.questions),
                10, "Bookmarks"
            )
        )
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.current_affairs),
                10, "Bookmarks"
            )
        )
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.job_alerts),
                10, "Bookmarks"
            )
        )
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.articles),
                10, "Bookmarks"
            )
        )
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.videos),
                10, "Bookmarks"
            )
        )
        adapter?.updateItems(items)
        updateTabSelection(2)
        selectedTab = 2
        AnalyticsHelper.logEvent("myContent_bookmarks_btnClicked", "my_content")

    }

    /**
     * Call experts tab (5): two entries tagged "CallExpert". tv4 is hidden by updateTabSelection
     * when Gold is off.
     */
    private fun showCallExperts() {
        if (selectedTab == 5) return
        binding.viewFlipper.displayedChild = 0
        (requireActivity() as HomeActivity)
            .setMyContentFabVisibility(false)
        binding.scrollView.smoothScrollTo(binding.tv4.x.toInt(), 0)
        items.clear()
        items.add(
            MyContentPojo(
                requireActivity().resources.getString(R.string.schedule_calls),
                10, "CallExpert"
            )
        )
        items.add(
            MyContentPojo(
                requireActivity().resources.getString(R.string.recorded_calls),
                10, "CallExpert"
            )
        )
        adapter?.updateItems(items)
        updateTabSelection(5)
        selectedTab = 5
        AnalyticsHelper.logEvent("myContent_callwithexperts_btnClicked", "my_content")
    }

    /**
     * Downloads tab (3): follows the bookmarks pattern, with an optional leading Gold entry and
     * five fixed entries tagged "Downloads".
     */
    private fun showDownloads() {
        if (selectedTab == 3) return
        binding.viewFlipper.displayedChild = 0
        (requireActivity() as HomeActivity)
            .setMyContentFabVisibility(false)
        binding.scrollView.smoothScrollTo(binding.tv3.x.toInt(), 0)
        items.clear()
        if (AppConfig.getInstance().isGoldEnabled()) {
            items.add(MyContentPojo(getString(R.string.gold), 10, "Downloads"))
        }
        items.add(MyContentPojo(MainApp.getInstance().resources.getString(R.string.quizzes_space), 10, "Downloads"))
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.videos_space),
                10, "Downloads"
            )
        )
        items.add(MyContentPojo(MainApp.getInstance().resources.getString(R.string.ebooks), 10, "Downloads"))
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.magazines_space),
                10, "Downloads"
            )
        )
        items.add(
            MyContentPojo(
                MainApp.getInstance().resources.getString(R.string.capsules_space),
                10, "Downloads"
            )
        )
        adapter?.updateItems(items)
        updateTabSelection(3)
        selectedTab = 3
        AnalyticsHelper.logEvent("myContent_downloads_btnClicked", "my_content")
    }

    /**
     * Purchased tab (1). Unlike the other tabs it has no same-tab guard, so each call re-runs
     * observeDataFromDb. On the first call the flipper is left to observeDataFromDb, which shows
     * child 2; on later calls it shows child 4 for an empty list or 3 otherwise. The FAB is shown
     * when child 3 is visible.
     */
    fun showPurchased() {
        if (purchasedShown) {
            binding.viewFlipper.displayedChild = if (yourCoursesAdapter.itemCount <= 0) {
                4// for when there are no on-list items.
            } else {
                3
            }
        }
        if (binding.viewFlipper.displayedChild == 3) {
            (requireActivity() as HomeActivity).setMyContentFabVisibility(true)
        }
        binding.scrollView.smoothScrollTo(binding.tv1.x.toInt(), 0)
        // updateTabSelection sets selectedTab to 1 before observeDataFromDb, which needs that
        // value to switch the flipper. The later assignment covers the case where
        // updateTabSelection skipped its body.
        updateTabSelection(1)
        purchasedShown = true
        observeDataFromDb()
        selectedTab = 1
        AnalyticsHelper.logEvent("myContent_purchased_btnClicked", "my_content")
    }

    /**
     * Loads a package by id and routes it on each successful emission. Doubt-room deep links run
     * oneParentOneChildFlow in sync mode; others go through navigateToListing. It first writes 0
     * into the PACKAGE_ID extra so handleSectionCounts does not reopen the same package, then
     * waits one second before the lookup.
     */
    fun openPackage(packageId: Int, deepLinkType: String, isFromDoubtRoomDeeplink: Boolean) {
        lifecycleScope.launchWhenStarted {
            val intent: Intent? = requireActivity().intent
            intent?.putExtra("PACKAGE_ID", 0)
            delay(1000)
            myContentViewModel.getPackageDataUsingId(
                packageId
            ).collect { result ->
                if (result is Resource.Success) {
                    val packagesModel = result.data
                    if (isFromDoubtRoomDeeplink) {
                        oneParentOneChildFlow(true, packagesModel, packagesModel.childPackagesCount)
                    } else {
                        navigateToListing(packagesModel)
                    }
                }
            }
        }
    }

    /**
     * Redraws the tab strip: resets all five labels to normal and unselected, then bolds and
     * selects the one for the new selection. It runs only when the fragment was recreated or the
     * selection changes inside HomeActivity. isRecreated is set only under HomeActivity, so the
     * cast holds in both cases. Values outside 1..5 leave every label unselected.
     */
    private fun updateTabSelection(selection: Int) {
        if (isRecreated || (selection != selectedTab && requireActivity() is HomeActivity)) {
            (requireActivity() as HomeActivity).getAppBarLayout().setExpanded(true, true)
            selectedTab = selection
            binding.tv1.typeface = Typeface.DEFAULT
            binding.tv2.typeface = Typeface.DEFAULT
            binding.tv3.typeface = Typeface.DEFAULT
            binding.tv11.typeface = Typeface.DEFAULT
            binding.tv4.typeface = Typeface.DEFAULT
            binding.tv1.isSelected = false
            binding.tv2.isSelected = false
            binding.tv3.isSelected = false
            binding.tv11.isSelected = false
            binding.tv4.isSelected = false
            // This method only hides tv4; it never sets it back to visible.
            if (!AppConfig.getInstance().isGoldEnabled()) {
                binding.tv4.visibility = View.GONE
            }
            when (selectedTab) {
                1 -> {
                    binding.tv1.isSelected = true
                    binding.tv1.typeface = Typeface.DEFAULT_BOLD
                }
                2 -> {
                    binding.tv2.isSelected = true
                    binding.tv2.typeface = Typeface.DEFAULT_BOLD
                }
                3 -> {
                    binding.tv3.isSelected = true
                    binding.tv3.typeface = Typeface.DEFAULT_BOLD
                }
                4 -> {
                    binding.tv11.isSelected = true
                    binding.tv11.typeface = Typeface.DEFAULT_BOLD
                }
                5 -> {
                    binding.tv4.isSelected = true
                    binding.tv4.typeface = Typeface.DEFAULT_BOLD
                }
            }
        }
    }

    /**
     * Restarts all Purchased-tab observation. It removes earlier LiveData observers and cancels
     * the previous pager jobs so repeated calls do not stack, then registers them again.
     * syncDataCount gets two observers: one schedules background work for any positive count, the
     * other decides how the recently viewed section is loaded. sectionMapLiveData drives
     * handleSectionCounts.
     */
    fun observeDataFromDb() {
        myContentViewModel.syncDataCount.removeObservers(viewLifecycleOwner)
        myContentViewModel.sectionMapLiveData.removeObservers(viewLifecycleOwner)
        parentPagingJob?.cancel()
        parentLoadStateJob?.cancel()
        // Any positive count schedules background work; null counts as 0.
        myContentViewModel.syncDataCount
            .observe(viewLifecycleOwner) {
                if ((it?.toInt() ?: 0) > 0) {
                    workManager.scheduleWork()
                }
            }
        if (selectedTab == 1) {
            binding.viewFlipper.displayedChild = 2
        }
        // collectLatest means a newer PagingData replaces the one still being submitted.
        parentPagingJob = lifecycleScope.launchWhenStarted {
            myContentViewModel.fetchParentPackages()
                .collectLatest {
                    yourCoursesAdapter.submitData(it)
                }
        }
        parentLoadStateJob = lifecycleScope.launchWhenStarted {
            yourCoursesAdapter.loadStateFlow
                .collectLatest {
                    handleLoadState(it, SectionCategories.PARENT_PACKAGES, yourCoursesAdapter)
                }
        }
        myContentViewModel.syncDataCount.observe(
            viewLifecycleOwner
        ) {
            // Above 5: once the first row's nested list exists, its paging load states are
            // reported through handleLoadState. From 1 to 5: the section is reported as -1, which
            // handleSectionCounts hides. Example: 3 hides the section, 8 attaches the collector,
            // and 0 or null does nothing. After a count of 3, a later 8 no longer attaches it,
            // because hasRecentlyViewed is already true.
            if ((it?.toInt() ?: 0) > 5 && !hasRecentlyViewed) {
                // This uses lifecycleScope.launch rather than launchWhenStarted, and the job is
                // not stored, so observeDataFromDb does not cancel it.
                lifecycleScope.launch {
                    if (isReadyToRender(binding.rv2, 0)) {
                        hasRecentlyViewed = true
                        recentlyViewedAdapter.contentAdapter.loadStateFlow
                            .collectLatest { loadStates ->
                                handleLoadState(
                                    loadStates,
                                    SectionCategories.RECENTLY_VIEWED_PACKAGE,
                                    recentlyViewedAdapter.contentAdapter
                                )
                            }
                    }
                }
            } else if ((it?.toInt() ?: 0) > 0 && (it?.toInt() ?: 0) <= 5) {
                hasRecentlyViewed = true
                myContentViewModel.updateSectionMap(SectionCategories.RECENTLY_VIEWED_PACKAGE, -1)
            }
        }
        // Every emission, including the current value LiveData delivers on registration, runs
        // handleSectionCounts.
        myContentViewModel.sectionMapLiveData
            .observe(viewLifecycleOwner) {
                handleSectionCounts(it!!)
            }
    }

    /**
     * Runs once per required-sync flag: it clears the flag first, then compares the stored expiry
     * (0 if missing) with each value from the view model. On any difference it sets
     * refresh_my_content, so the next onResume re-runs observeDataFromDb.
     */
    private fun syncPaidStatus() {
        if (MainApp.getInstance().isPaidStatusSyncRequired()) {
            MainApp.getInstance().setPaidStatusSyncRequired(false)
            val packageExpiry: Long = MainApp.getInstance().getLong("paid_user_package_expiry", 0L)
            lifecycleScope.launchWhenStarted {
                myContentViewModel.getPaidPackageExpiry()
                    .collect { expiry ->
                        if (expiry != packageExpiry) {
                            MainApp.getInstance().putPrefBoolean("refresh_my_content", true)
                        }
                    }
            }
        }
    }

    /**
     * Injection must happen here, before the view model is first used. On a restore inside
     * HomeActivity the fragment registers itself with the activity and marks itself recreated;
     * setupRecyclerView repeats the same check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().getAppComponent()
            .inject(this)
        if (requireActivity() is HomeActivity && savedInstanceState != null &&
            savedInstanceState
                .getBoolean(
                    "is_recreated",
                    false
                )
        ) {
            (requireActivity() as HomeActivity).setMyContentFragment(this)
            isRecreated = true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMyContentBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Handles show/hide switching. When shown on the Purchased tab it restarts observation, and
     * the FAB is visible only when the fragment is shown with the list child (3) on screen.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && selectedTab == 1) {
            observeDataFromDb()
        }
        if (!hidden && binding.viewFlipper.displayedChild == 3) {
            (requireActivity() as HomeActivity).setMyContentFabVisibility(true)
        } else {
            (requireActivity() as HomeActivity).setMyContentFabVisibility(false)
        }
    }

    /**
     * Consumes refresh_my_content, set by syncPaidStatus, by reloading the purchased data once and
     * clearing the flag, whichever tab is selected.
     */
    override fun onResume() {
        super.onResume()
        if (MainApp.getInstance().getBooleanPref("refresh_my_content", false)) {
            observeDataFromDb()
            MainApp.getInstance().putPrefBoolean("refresh_my_content", false)
        }
    }

    /**
     * Saves the recreate marker and the current tab; onCreate and setupRecyclerView read them
     * back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(
            "is_recreated",
            true
        )
        outState.putInt(
            "source_screen",
            selectedTab
        )
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(
            view,
            savedInstanceState
        )
        // The order matters. setupRecyclerView creates adapter and selects the first tab,
        // setupViews then binds tab clicks and rv2, and attachListeners wires the course list.
        setupRecyclerView(savedInstanceState)
        setupViews()
        attachListeners()
    }

    /**
     * Creates MyContentAdapter over items, attaches it with a vertical LinearLayoutManager and
     * picks the starting tab. After a recreate it uses the saved source_screen (default 2); paid
     * users, by the is_paid_user_ preference, get 1; everyone else gets 2. It returns early with
     * no activity, or with no binding after the adapter is created.
     */
    private fun setupRecyclerView(savedInstanceState: Bundle?) {
        if (activity == null) {
            return
        }
        val layoutManager = LinearLayoutManager(
            activity
        )
        adapter = MyContentAdapter(
            requireActivity(),
            items
        )
        if (_binding == null) {
            return
        }
        binding.rv.layoutManager = layoutManager
        binding.rv.adapter = adapter
        if ((requireActivity() is HomeActivity) && savedInstanceState != null &&
            savedInstanceState.getBoolean(
                "is_recreated",
                false
            )
        ) {
            (requireActivity() as HomeActivity).setMyContentFragment(this)
            isRecreated = true
            updateTabSelectionFromBundle(savedInstanceState.getInt(
                "source_screen",
                2
            ))
        } else if (MainApp.getInstance().getBooleanPref("is_paid_user_", false)) {
            updateTabSelectionFromBundle(1)
        } else {
            updateTabSelectionFromBundle(2)
        }
    }

    /**
     * Opens the tab with the given index. If adapter does not exist yet, it calls
     * setupRecyclerView(null), which picks 1 or 2 itself, so the given index is dropped: for
     * example, 3 before setup gives Purchased for a paid user. Indices outside 1..5 do nothing.
     */
    fun updateTabSelectionFromBundle(sourceScreen: Int) {
        if (adapter == null) {
            setupRecyclerView(null)
        } else {
            when (sourceScreen) {
                2 -> {
                    showBookmarks()
                }
                3 -> {
                    showDownloads()
                }
                4 -> {
                    showDoubts()
                }
                1 -> {
                    showPurchased()
                }
                5 -> {
                    showCallExperts()
                }
            }
        }
    }

    /**
     * Makes the next section-count emission refresh the purchased list and reselect its flipper
     * child.
     */
    fun markForRefresh() {
        needsRefresh = true
    }

    companion object
}
