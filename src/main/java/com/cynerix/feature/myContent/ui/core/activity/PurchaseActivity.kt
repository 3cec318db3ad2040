/*
 * Shows the contents of one purchased package, configured entirely from intent extras that
 * onCreate reads before it picks a section: manage exams, your exams, or your courses. The
 * exam-mode section is one vertical RecyclerView fed by a ConcatAdapter of single-row adapters.
 * Each row's inner list is found by its adapter position only after isReadyToRender sees it laid
 * out. The courses section instead builds category tabs over a ViewPager2 of listing fragments.
 * Data arrives from PurchaseActivityViewModel as flows and LiveData, and paging load states go
 * back to the view model as per-category counts, whose map then decides which ViewFlipper child is
 * shown. sectionTypeId, isExamModeEnabled and liveClassSectionActive are the shared switches that
 * loadSelectedSection, the tab handlers and the row coroutines all read.
 */
package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.feature.myContent.ui.core.fragment.adapter.LoadingAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.YourExamsAdapter
import com.cynerix.analytics.Analytics
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.app.model.ViewMoreUiMappingType
import com.cynerix.deeplink.DeepLinkBuilder
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseActivityViewModel
import com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseActivityViewModelFactory
import com.cynerix.feature.myContent.ui.core.fragment.BatchBookmarkDialog
import com.cynerix.feature.myContent.ui.core.fragment.ContinueLearningActivity
import com.cynerix.feature.myContent.ui.core.fragment.adapter.AnnouncementsAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContinueLearningAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.PackageItemAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.PagedContentAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.SeparatorAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.YourCoursesAdapter
import com.cynerix.feature.myContent.ui.exam.ExamFragment
import com.cynerix.feature.myContent.ui.exam.ManageExamsFilterFragment
import com.cynerix.feature.myContent.ui.listing.PackagesListingFragment
import com.cynerix.ivs.common.visibleOrGone
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity
import com.cynerix.modules.exam.ExamDataHelper
import com.cynerix.modules.home.SectionsPagerAdapter
import com.cynerix.modules.home.SectionsPagerAdapter.SectionTab
import com.cynerix.modules.search.content.ContentSearchActivity
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.IntentFactory
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.widget.SectionDividerDecoration
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cynerix.app.databinding.ActivityPurchaseBinding
import com.cynerix.app.databinding.SectionHeaderBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.cynerix.feature.myContent.ui.core.mapper.ContinueLearningUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesContentUIMapper
import com.cynerix.utils.MessageHelper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import javax.inject.Inject

/**
 * Activity behind the purchased-package screen; its overrides onRetry, onBatchClicked,
 * onRemoveClicked, onRemove and onEvent answer the listener interfaces declared here, so the
 * adapters and the event dispatcher call back into it.
 */
class PurchaseActivity :
    BaseActivity(), EventDispatcher.EventListener,
    YourExamsAdapter.ExamItemListener,
    PackageItemAdapter.PackageItemListener {
    /**
     * Set in onCreate and cleared in onDestroy; requireBinding throws while it is null, so delayed
     * callbacks check it (or isDestroyed) before touching views.
     */
    private var binding: ActivityPurchaseBinding? = null

    /**
     * Read from IS_BATCH; when true, announcements and the doubt room use mainParentPackageId
     * instead of parentPackageId, the notification bell is shown and an empty category list ends
     * the screen.
     */
    var isBatch: Boolean = false
        private set
    private var fromNotification: Boolean = false
    var hasCertificate: Boolean = false
        private set

    private var isMahaPack: Boolean = false
    private var alreadyExamsSelected: Boolean = false
    private var examModels: List<ManageExamsDomainModel>? = null

    private var isPopCourse: Boolean = false

    /**
     * From PARENT_PACKAGE_ID, 0 when the extra is missing; almost every view model call and cache
     * write is keyed by it.
     */
    var parentPackageId: Int = 0
        private set
    /**
     * From INTENT_MAIN_PARENT_PACKAGE_ID; onBatchClicked passes this screen's parentPackageId
     * under that key, so a nested batch screen knows the package it was opened from.
     */
    var mainParentPackageId: Int = 0
        private set
    private var childPackagesCount: Int = 0
    var parentPackageName: String = ""
        private set
    private var mainParentPackageName: String = ""
    private var hasLiveTest: Boolean = false
    /**
     * Taken from EXAM_NAME (empty if absent) and forwarded to listing fragments, nested batch
     * screens and the continue-learning screen.
     */
    internal var examName: String = ""
    /**
     * Chooses the branch in loadSelectedSection; onCreate, onExamModeSwitched and
     * onExamModeUpdated rewrite it, and updateSectionVisibility and createPackagesListingFragment
     * also read it.
     */
    private var sectionTypeId: Int = SectionCategories.MANAGE_EXAMS.id
    /**
     * Set after the first observeDataForYourExamSection run, so toggling back into the exams
     * section does not register its observers and coroutines a second time.
     */
    private var examSectionLoaded: Boolean = false
    private var noContentAvailable: Boolean = false
    /**
     * Mirrors the exam-mode switch; when true the your-exams rows are refreshed on every onResume,
     * and it is passed to most data calls and analytics as "On"/"Off".
     */
    private var isExamModeEnabled: Boolean = true
    var isLiveDoubtEnabled: Boolean = false
        private set
    var products: String = ""
        private set
    var courses: String = ""
        private set
    private var batchComm: String = ""

    /**
     * refreshBatchView leaves the live-now row alone while this is 1 or more; with 0 or null it
     * rebuilds that row.
     */
    var liveTestCount: Int? = 0
    var selectedCount: Int? = 0
    private var pendingQuery: String = ""
    /**
     * Which tab of the row at position 3 is showing: true for live classes, false for continue
     * learning. showLiveClass and showContinueLearning read it inside their coroutines, so it must
     * be set before they are called.
     */
    internal var liveClassSectionActive = true

    /** Fill the live-now / continue-learning row with their tab's pages while that tab is active. */
    private var liveClassesJob: Job? = null
    /**
     * Like liveClassesJob, cancelled and replaced on each showContinueLearning call, so at most
     * one delayed continue-learning collector is feeding the row.
     */
    private var continueLearningJob: Job? = null

    /**
     * The same array is passed to register in onCreate and to unregister in onDestroy, so both
     * calls cover the same task names.
     */
    private val updateTasks =
        arrayOf(
            "app_feature_update_task",
        )
    /**
     * Carries only the announcement auto-scroll tick; onDestroy removes that tick from it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val autoScrollTask = Runnable { scrollAnnouncements() }
    /**
     * Milliseconds between the moment a tick is scheduled and the moment the carousel advances.
     */
    private val autoScrollDelay = 5000L
    /**
     * Index the carousel last showed; scrollAnnouncements moves to the one after it and wraps to 0
     * after the last card.
     */
    private var autoScrollPosition = 1
    private val dividerDecoration = SectionDividerDecoration()

    /**
     * One adapter serves both tabs of the live-now / continue-learning row; showLiveClass and
     * showContinueLearning swap what its contentAdapter pages hold.
     */
    internal val continueLearningAdapter = ContinueLearningAdapter(this)

    private val yourExamsAdapter = YourExamsAdapter(this)

    internal val loadingAdapter = LoadingAdapter(this)

    private val searchHeaderAdapter = SeparatorAdapter()
    private val announcementsAdapter = AnnouncementsAdapter(this)
    private val yourCoursesAdapter = YourCoursesAdapter(this)

    /**
     * Order fixes the row positions used elsewhere: with one row per adapter, 0 is the search
     * header, 1 announcements, 2 the tab selector, 3 live-now / continue learning, 4 your exams,
     * then the batch list.
     */
    private val concatAdapter = ConcatAdapter(
        searchHeaderAdapter,
        announcementsAdapter,
        yourCoursesAdapter,
        continueLearningAdapter,
        yourExamsAdapter,
        loadingAdapter,
    )

    /**
     * Category of the tab currently selected; set from the first category tag and from tab
     * selection, and used by clearSelection on reselect and when the courses section opens.
     */
    var selectedCategory: PackageCategories = PackageCategories.LIVE_CLASS

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    @Inject
    lateinit var continueLearningUIMapper: ContinueLearningUIMapper

    @Inject
    lateinit var liveClassesContentUIMapper: LiveClassesContentUIMapper

    /**
     * Created lazily on first access with the injected dependencies and the launch extras; the
     * first access must come after inject in onCreate, or the lateinit fields are still unset.
     */
    val purchaseActivityViewModel: PurchaseActivityViewModel by viewModels {
        PurchaseActivityViewModelFactory(
            this,
            myContentUseCase,
            continueLearningUIMapper,
            liveClassesContentUIMapper,
            intent.extras,
        )
    }

    /**
     * Removing the pending tick before posting keeps at most one tick queued, however often
     * scrolls or announcement emissions call this.
     */
    private fun scheduleAutoScroll() {
        mainHandler.removeCallbacks(autoScrollTask)
        mainHandler.postDelayed(
            autoScrollTask,
            autoScrollDelay,
        )
    }

    /** The carousel's position as the user or the last tick left it (AnnouncementScrollListener). */
    internal fun setAutoScrollPosition(position: Int) {
        autoScrollPosition = position
    }

    /** Schedules the carousel's next tick after a scroll, so it keeps advancing. */
    internal fun runScheduledAutoScroll() = scheduleAutoScroll()

    /**
     * Moves the announcement carousel one card on. Example: with 4 cards and position 3, the
     * position resets to -1 and the pre-increment scrolls to 0; with position 1 it scrolls to 2.
     * It does not post itself again; the next tick waits for another scheduleAutoScroll call.
     */
    private fun scrollAnnouncements() {
        try {
            val recyclerView =
                requireBinding().rvYourExamsSection.layoutManager?.findViewByPosition(1)
                    ?.findViewById<RecyclerView>(R.id.commonRv)

            recyclerView?.adapter?.let { adapter ->
                if (autoScrollPosition == adapter.itemCount - 1) autoScrollPosition = -1
            }
            // If the row or its adapter is not there yet, the !! throws and the catch below only
            // logs, so a tick before layout is simply lost.
            if (autoScrollPosition < recyclerView?.adapter?.itemCount!!) {
                (recyclerView?.layoutManager as LinearLayoutManager).scrollToPosition(
                    ++autoScrollPosition,
                )
            }
        } catch (t: Throwable) {
            Log.d("IVSPlayerView", "Error happened: ${t.localizedMessage}")
        }
    }

    /**
     * Lets the visible ManageExamsFilterFragment consume back first; returns true only when such a
     * fragment is visible and its onBackPressed returns true, and then the activity stays open.
     */
    private fun isManageExamsFilterOpen(): Boolean {
        val fragments = supportFragmentManager.fragments

        for (fragment in fragments) {
            if (fragment != null) {
                if (fragment.isVisible) {
                    if (fragment is ManageExamsFilterFragment) {
                        if (fragment.onBackPressed()) {
                            return true
                        }
                    }
                }
            } else {
                continue
            }
        }

        return false
    }

    /**
     * First time ever, the community button is extended after 3 seconds and a preference flag is
     * saved; once the flag is set, later screens extend it at once.
     */
    private fun showBatchFloatingButton(
        parentPackageId: Int,
        batchComm: String,
    ) {
        // batchCommunityFab is nullable in the binding, so it exists only in some layout variants
        // and every use goes through a safe call.
        requireBinding().batchCommunityFab?.visibility = View.VISIBLE
        if (!MainApp.getInstance().getBoolean("is_batch_floating_expanded", false)) {
            // Posted on the app-wide handler, which onDestroy does not clear, so
            // expandBatchFloatingButton must check the activity is still alive.
            MainApp.getInstance().getMainHandler().postDelayed({
                expandBatchFloatingButton(this@PurchaseActivity)
            }, 3000L)
        } else {
            requireBinding().batchCommunityFab?.extend()
        }
        requireBinding().batchCommunityFab?.setOnClickListener {
            onBatchCommClicked(batchComm, this, parentPackageId, it)
        }
    }

    /**
     * Maps each category's reported count to row visibility: above 0 means content, 0 means empty,
     * -1 means failed. Example: LIVE_CLASSES 0 and CONTINUE_MATERIAL 3 keeps canGone false, so the
     * flipper shows child 2 in the your-exams section and child 0 otherwise; if every value is 0
     * or -1, child 3 is shown.
     */
    private fun updateSectionVisibility(sectionMap: HashMap<SectionCategories, Int>) {
        var canGone = true
        sectionMap.forEach { entry ->
            if (entry.value > 0) canGone = false
            // A -1 with the network up sets the error text to the generic message; offline, the
            // text already in the error layout stays.
            if (Utils.isNetworkAvailable() && entry.value == -1) {
                requireBinding().errorLayout.tvMessage.text =
                    getString(R.string.something_went_wrong)
            }
            // LIVE_CLASSES and CONTINUE_MATERIAL both drive the same continueLearningAdapter, so
            // whichever entry the map iterates last decides that row's visibility.
            when (entry.key) {
                SectionCategories.LIVE_CLASSES -> {
                    if (entry.value <= 0) {
                        continueLearningAdapter.setLoading(false)
                        continueLearningAdapter.setSectionVisible(false)
                    } else {
                        continueLearningAdapter.setLoading(false)
                        continueLearningAdapter.setSectionVisible(true)
                    }
                }
                SectionCategories.CONTINUE_MATERIAL -> {
                    if (entry.value <= 0) {
                        continueLearningAdapter.setLoading(false)
                        continueLearningAdapter.setSectionVisible(false)
                    } else {
                        continueLearningAdapter.setLoading(false)
                        continueLearningAdapter.setSectionVisible(true)
                        if (continueLearningAdapter.isContentAdapterInitialized()) {
                            continueLearningAdapter.contentAdapter.notifyDataSetChanged()
                        }
                    }
                }

                SectionCategories.YOUR_EXAMS -> {
                    if (entry.value <= 0) {
                        // Takes the exam row out of the ConcatAdapter, so every row after it moves
                        // up one position.
                        concatAdapter.removeAdapter(yourExamsAdapter)
                    } else {
                        yourExamsAdapter.setLoading(false)
                        if (yourExamsAdapter.isContentAdapterInitialized()) {
                            yourExamsAdapter.contentAdapter.notifyDataSetChanged()
                        }
                    }
                }
                else -> {
                }
            }
        }
        // Child 3 when no category has items, child 2 for the your-exams section, child 0 for
        // anything else.
        requireBinding().viewFlipper.displayedChild =
            if (canGone) {
                3
            } else if (sectionTypeId == SectionCategories.YOUR_EXAMS.id) {
                2
            } else {
                0
            }
    }

    /**
     * Runs after a 3-second delay, so it returns quietly if the activity or its binding is already
     * gone; only a real extend saves the flag.
     */
    private fun expandBatchFloatingButton(purchaseActivity: PurchaseActivity) {
        if (purchaseActivity.isDestroyed ||
            purchaseActivity.binding == null ||
            purchaseActivity.binding?.batchCommunityFab == null
        ) {
            return
        }
        purchaseActivity.binding?.batchCommunityFab?.extend()
        MainApp.getInstance().saveBoolean("is_batch_floating_expanded", true)
    }

    /**
     * Only batchComm is used: it is parsed as a Uri and handed to DeepLinkBuilder with this
     * activity.
     */
    private fun onBatchCommClicked(
        batchComm: String,
        purchaseActivity: PurchaseActivity,
        parentPackageId: Int,
        view: View,
    ) {
        DeepLinkBuilder.getInstance().handleUri(
            Uri.parse(batchComm),
            purchaseActivity.getActivity(),
        )
    }

    /**
     * Runs on every onResume. Each emission flattens the testData lists of all announcement
     * entries into one list, for example 2 entries with 2 and 1 tests give 3 cards, and then
     * restarts the auto-scroll countdown.
     */
    private fun fetchLiveTestAnnouncement() {
        lifecycleScope.launch {
            // A batch screen shows the announcements of the package it was opened from.
            val packageId = if (isBatch) mainParentPackageId else parentPackageId

            purchaseActivityViewModel.fetchAnnouncementForPackageId(packageId).collectLatest {
                announcementsAdapter.announcementAdapter.submitList(it.data.orEmpty().flatMap { data -> data.testData })
                scheduleAutoScroll()
            }
        }
    }

    /**
     * Switches row 3 to continue learning: it waits for the row, clears its tabs, hands its list
     * the shared content adapter, forwards load states and, a second later, pages in
     * continue-learning content.
     */
    private fun showContinueLearning() {
        lifecycleScope.launch {
            isReadyToRender(requireBinding().rvYourExamsSection, 3)

            val itemView = requireBinding().rvYourExamsSection.layoutManager?.findViewByPosition(3)
            val tabCard = itemView?.findViewById<CardView>(R.id.tabCard)
            val tabLayout = itemView?.findViewById<TabLayout>(R.id.tabLayout)
            val recyclerView = itemView?.findViewById<RecyclerView>(R.id.commonRv)
            tabLayout?.removeAllTabs()
            // Without the row's inner list there is nothing to show, so the whole switch is
            // skipped.
            if (recyclerView == null) return@launch

            // Emptying the list as soon as continue learning is the active tab keeps stale live
            // cards off screen during the 1-second delay.
            if (!liveClassSectionActive) {
                (recyclerView.adapter as? PagedContentAdapter)?.submitData(PagingData.empty())
            }
            if (continueLearningAdapter.isContentAdapterInitialized()) {
                lifecycleScope.launch {
                    tabCard?.visibility = View.VISIBLE
                    tabLayout?.visibility = View.VISIBLE
                    recyclerView.adapter = continueLearningAdapter.contentAdapter
                }
                lifecycleScope.launch {
                    // Load states are reported as CONTINUE_MATERIAL; showLiveClass collects the
                    // same contentAdapter's loadStateFlow as LIVE_CLASSES, so once both have run
                    // every state is reported under both categories.
                    continueLearningAdapter.contentAdapter.loadStateFlow.collectLatest { loadStates ->
                        handleLoadState(
                            loadStates,
                            SectionCategories.CONTINUE_MATERIAL,
                            continueLearningAdapter.contentAdapter,
                        )
                    }
                }
                // A second later the user's continue-learning pages go into the row (while it is
                // the row's active tab).
                continueLearningJob?.cancel()
                continueLearningJob = lifecycleScope.launch {
                    delay(1000)
                    purchaseActivityViewModel.getContinuePackagesList(parentPackageId).collectLatest { data ->
                        collectContinueLearningPage(this@PurchaseActivity, tabLayout, tabCard, recyclerView, recyclerView, data)
                    }
                }
            }
        }
    }

    /**
     * Live-class counterpart of showContinueLearning, with a 0.5-second delay and today's live
     * classes as the paged source.
     */
    private fun showLiveClass() {
        lifecycleScope.launch {
            isReadyToRender(requireBinding().rvYourExamsSection, 3)

            val itemView = requireBinding().rvYourExamsSection.layoutManager?.findViewByPosition(3)
            val tabCard = itemView?.findViewById<CardView>(R.id.tabCard)
            val tabLayout = itemView?.findViewById<TabLayout>(R.id.tabLayout)
            val recyclerView = itemView?.findViewById<RecyclerView>(R.id.commonRv)
            tabLayout?.removeAllTabs()
            if (recyclerView == null) return@launch

            // Emptying the list as soon as live classes is the active tab hides continue-learning
            // cards during the delay.
            if (liveClassSectionActive) {
                (recyclerView.adapter as? PagedContentAdapter)?.submitData(PagingData.empty())
            }
            if (continueLearningAdapter.isContentAdapterInitialized()) {
                lifecycleScope.launch {
                    tabCard?.visibility = View.VISIBLE
                    tabLayout?.visibility = View.VISIBLE
                    recyclerView.adapter = continueLearningAdapter.contentAdapter
                }
                lifecycleScope.launch {
                    continueLearningAdapter.contentAdapter.loadStateFlow.collectLatest { loadStates ->
                        handleLoadState(
                            loadStates,
                            SectionCategories.LIVE_CLASSES,
                            continueLearningAdapter.contentAdapter,
                        )
                    }
                }
                // Half a second later today's live classes go into the row (while it is the row's
                // active tab).
                liveClassesJob?.cancel()
                liveClassesJob = lifecycleScope.launch {
                    delay(500)
                    // The trailing true and the exam-mode flag go straight to the view model; each
                    // page is submitted only while live classes is still the active tab, so pages
                    // that arrive after a switch are dropped.
                    purchaseActivityViewModel.fetchTodayLiveClassesContent(parentPackageId, isExamModeEnabled, true)
                        .collectLatest { data ->
                            if (liveClassSectionActive) {
                                (recyclerView.adapter as? PagedContentAdapter)?.submitData(data)
                            }
                        }
                }
            }
        }
    }

    /**
     * Same first-time pattern as the batch button: a delayed extend saves its own preference flag;
     * after that the button is extended immediately.
     */
    private fun showDoubtRoomButton() {
        requireBinding().doubtRoomFab.visibility = View.VISIBLE
        if (!MainApp.getInstance().getBoolean("is_doubt_room_floating_expanded", false)) {
            MainApp.getInstance().getMainHandler().postDelayed({
                expandDoubtRoomButton()
            }, 3000L)
        } else {
            requireBinding().doubtRoomFab.extend()
        }
        requireBinding().doubtRoomFab.setOnClickListener { onDoubtRoomClicked() }
    }

    private fun expandDoubtRoomButton() {
        // The delayed call may land after onDestroy, so it does nothing once the activity is
        // destroyed or its binding cleared.
        if (!isDestroyed && binding != null) {
            requireBinding().doubtRoomFab.extend()
            MainApp.getInstance().saveBoolean("is_doubt_room_floating_expanded", true)
        }
    }

    /**
     * Analytics always get this screen's own id and name, while a batch screen passes its parent
     * package's id and name to the doubt room.
     */
    private fun onDoubtRoomClicked() {
        Analytics.trackDoubtRoomClicked(parentPackageId, parentPackageName)
        startActivity(
            Intent(this, DoubtRoomActivity::class.java)
                .putExtra("INTENT_PACKAGE_ID", if (isBatch) mainParentPackageId else parentPackageId)
                .putExtra(
                    "INTENT_MAIN_PARENT_PACKAGE_NAME",
                    if (isBatch) mainParentPackageName else parentPackageName,
                )
                .putExtra("INTENT_PRODUCTS", products)
                .putExtra("INTENT_COURSES", courses),
        )
    }

    /**
     * Returns at once once the preference says the coachmark was dismissed, so it is shown until
     * the user taps the got-it button; the argument does not change what is shown.
     */
    private fun showCoachmark(show: Boolean) {
        if (MainApp.getInstance().getBoolean("ppc_purchase_coachmark_shown", false)) return
        with(requireBinding()) {
            coachmarkLayout.visibility = View.VISIBLE
            coachmarkOverlay.visibility = View.VISIBLE
            coachmarkHand.visibility = View.VISIBLE
            coachmarkAnimation.visibility = View.VISIBLE
            coachmarkAnimation.setAnimation(R.raw.swipe_up)
            coachmarkGotIt.setOnClickListener {
                onCoachmarkDismissed()
            }
        }
    }

    /**
     * Saving the flag before hiding means later showCoachmark calls, on this screen or another,
     * return early.
     */
    private fun onCoachmarkDismissed() {
        MainApp.getInstance().saveBoolean("ppc_purchase_coachmark_shown", true)
        requireBinding().coachmarkLayout.visibility = View.GONE
    }

    /**
     * Builds the listing page for one category tab. Its single-package flag needs all three:
     * exactly one child package, a section that is not multi-category, and only one category tag.
     * Example: childPackagesCount 1, YOUR_COURSES section and one tag give true; two tags give
     * false.
     */
    private fun createPackagesListingFragment(
        packageCategories: PackageCategories,
        isFirstIndexedVisiblePage: Boolean,
        hasSingleCategory: Boolean,
    ): PackagesListingFragment =
        PackagesListingFragment.newInstance(
            packageCategories.tag,
            parentPackageId,
            sectionTypeId == SectionCategories.CHILD_PACKAGES_WITH_MULTI_CATEGORIES.id,
            isFirstIndexedVisiblePage,
            hasSingleCategory,
            childPackagesCount == 1 &&
                sectionTypeId != SectionCategories.CHILD_PACKAGES_WITH_MULTI_CATEGORIES.id &&
                hasSingleCategory,
            isExamModeEnabled,
            isBatch,
            isLiveDoubtEnabled,
            products,
            courses,
            mainParentPackageId,
            parentPackageName,
            examName,
            mainParentPackageName,
            hasCertificate,
        )

    /**
     * Throws NullPointerException before onCreate inflates the layout and after onDestroy clears
     * it.
     */
    fun requireBinding(): ActivityPurchaseBinding = binding!!

    private fun onBackButtonClicked(view: View) {
        onBackPressed()
    }

    /**
     * Marks the batch's notifications as read in the view model before opening the list, then
     * hides the unread badge at once instead of waiting for the count observer.
     */
    private fun onBatchNotificationClicked(view: View) {
        purchaseActivityViewModel.updateBatchNotificationCount(parentPackageId)
        startActivity(
            Intent(
                this,
                BatchNotificationActivity::class.java,
            ).putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", parentPackageId),
        )
        binding?.notificationCount?.visibleOrGone(false)
    }

    /**
     * Stores the chosen section in the view model's cache for this package, then shows it; a
     * section id outside the four branches only gets cached.
     */
    private fun loadSelectedSection() {
        purchaseActivityViewModel.updateSectionCategoryToCache(parentPackageId, SectionCategories.findById(sectionTypeId))
        when (sectionTypeId) {
            SectionCategories.MANAGE_EXAMS.id -> {
                showManageExams(
                    parentPackageId,
                    parentPackageName,
                    false,
                    "new_user_exam_selection",
                )
            }
            SectionCategories.YOUR_EXAMS.id -> {
                showYourExamsSection()
                // The heavy setup of the exams section runs once per activity; later switches back
                // only change view visibility.
                if (!examSectionLoaded) {
                    observeDataForYourExamSection()
                    examSectionLoaded = true
                }
                showCoachmark(true)
            }

            SectionCategories.YOUR_COURSES.id, SectionCategories.CHILD_PACKAGES_WITH_MULTI_CATEGORIES.id -> {
                showYourCoursesSection(false)
                observeDataForYourCoursesSection()
                showCoachmark(false)
            }
            SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM.id -> {
                // Inside a batch the courses section gets false; the flag does not change what
                // showYourCoursesSection does.
                if (!isBatch) showYourCoursesSection(true) else showYourCoursesSection(false)
                observeDataForYourCoursesSection()
                showCoachmark(true)
            }
        }
    }

    /**
     * Tab header view; the new badge appears only when the title equals the 3D-learning string, so
     * renaming that resource also moves the badge.
     */
    private fun createSectionHeader(title: String): SectionHeaderBinding =
        SectionHeaderBinding.inflate(
            LayoutInflater.from(requireBinding().categoryTabLayout.context),
            requireBinding().categoryTabLayout,
            false,
        ).apply {
            if (title == getString(R.string._3d_learning)) {
                newBadge.visibility = View.VISIBLE
                newBadgeIcon.visibility = View.VISIBLE
            }
            tvTitle.text = title
        }

    /**
     * Hides both toolbar views whatever the flag is; both are nullable binding fields, so layouts
     * without them are skipped.
     */
    private fun hideSectionPlaceholders(isExamModeEnabled: Boolean) {
        with(requireBinding()) {
            toolbarLayout?.visibility = View.GONE
            toolbarBackground?.visibility = View.GONE
        }
    }

    /**
     * Rebuilds the category pager from the tag list. An empty list ends a batch screen with a
     * toast and leaves other screens untouched. Example: tags TEST_SERIES and E_BOOKS give two
     * tabs; only the first gets isFirstIndexedVisiblePage, and neither gets hasSingleCategory.
     * Tags missing from the table are skipped.
     */
    private fun setupCategoryTabs(categoryTags: List<String>?) {
        if (categoryTags.isNullOrEmpty() && isBatch) {
            Toast.makeText(this@PurchaseActivity, R.string.this_is_a_book_order, Toast.LENGTH_LONG).show()
            finish()
            return
        }
        if (!categoryTags.isNullOrEmpty()) {
            val fragmentList = arrayListOf<SectionTab>()
            // The first tag must be a known category or the !! throws; onBatchClicked stops
            // single-tag packages with an unknown tag before they reach this screen.
            selectedCategory = PackageCategories.findByTag(categoryTags.first())!!

            categoryTags.forEachIndexed { index, tag ->
                listOf(
                    Pair(PackageCategories.LIVE_CLASS, R.string.live_classes_title),
                    Pair(PackageCategories.TEST_SERIES, R.string.my_test_series),
                    Pair(PackageCategories.MODELS_3D, R.string._3d_learning),
                    Pair(PackageCategories.VIDEO_COURSES, R.string.video_courses),
                    Pair(PackageCategories.E_BOOKS, R.string.ebooks),
                ).forEach { (category, titleRes) ->
                    if (tag == category.tag) {
                        SectionTab(
                            getString(titleRes),
                            createPackagesListingFragment(
                                category,
                                index == 0,
                                categoryTags.size == 1,
                            ),
                        ).let { sectionTab ->
                            if (!fragmentList.contains(sectionTab)) {
                                fragmentList.add(sectionTab)
                            }
                        }
                    }
                }
            }
            val sectionsPagerAdapter =
                SectionsPagerAdapter(supportFragmentManager, lifecycle, fragmentList)

            requireBinding().categoryViewPager.adapter = sectionsPagerAdapter
            // Keeps up to four pages on each side alive, so with the five known categories no
            // listing page is destroyed while swiping.
            requireBinding().categoryViewPager.offscreenPageLimit = 4
            // The tab text is set besides the custom header because onTabSelected matches on
            // tab.text to work out the category.
            TabLayoutMediator(requireBinding().categoryTabLayout, requireBinding().categoryViewPager) { tab, position ->
                tab.customView = createSectionHeader(fragmentList[position].title).root
                tab.text = fragmentList[position].title
            }.attach()

            requireBinding().categoryTabLayout.setTabRippleColorResource(android.R.color.transparent)
            requireBinding().categoryTabLayout.addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab?) {
                        tab?.let {
                            // Matches by the displayed title strings, so each title must stay in
                            // step with the one used when the tab was built.
                            when (it.text.toString()) {
                                getString(R.string.live_classes_title) -> {
                                    selectedCategory = PackageCategories.LIVE_CLASS
                                }
                                getString(R.string.my_test_series) -> {
                                    selectedCategory = PackageCategories.TEST_SERIES
                                }
                                getString(R.string.video_courses) -> {
                                    selectedCategory = PackageCategories.VIDEO_COURSES
                                }
                                getString(R.string.ebooks) -> {
                                    selectedCategory = PackageCategories.E_BOOKS
                                }
                                getString(R.string._3d_learning) -> {
                                    selectedCategory = PackageCategories.MODELS_3D
                                }
                            }
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab?) {
                    }

                    // Tapping the current tab again clears pinned selections in that category and
                    // restores the toolbar.
                    override fun onTabReselected(tab: TabLayout.Tab?) {
                        tab?.let {
                            clearSelection(selectedCategory)
                        }
                    }
                },
            )
        }
    }

    /**
     * Readies the courses layout: search and category tabs shown, exam-mode switch hidden, then
     * any leftover pin selection cleared.
     */
    private fun showYourCoursesSection(isVisible: Boolean) {
        with(requireBinding()) {
            searchButton.setOnClickListener {
                startActivity(Intent(this@PurchaseActivity, ContentSearchActivity::class.java))
            }
            searchButton.visibility = View.VISIBLE
            examModeContainer.visibility = View.GONE
            categoryTabLayout.visibility = View.VISIBLE
        }
        clearSelection(selectedCategory)
    }

    /**
     * Child 2 of the flipper holds the exam rows; category tabs and the exam-mode container are
     * hidden.
     */
    private fun showYourExamsSection() {
        with(requireBinding()) {
            examModeContainer.visibility = View.GONE
            categoryTabLayout.visibility = View.GONE
            viewFlipper.displayedChild = 2
        }
    }

    /**
     * Collects the category tags and hands each emission to setupCategoryTabs. The second argument
     * is true only outside the multi-category section and with the network up. The pop variant
     * receives isPopCourse and the other receives isBatch.
     */
    private fun observeDataForYourCoursesSection() {
        lifecycleScope.launch {
            if (isBatch || isPopCourse) requireBinding().examModeContainer.visibility = View.GONE
            intent?.let {
                // Reads PARENT_PACKAGE_ID again from the intent; it is the same value as
                // parentPackageId.
                val packageId: Int = it.getIntExtra("PARENT_PACKAGE_ID", 0)
                if (isPopCourse) {
                    purchaseActivityViewModel.fetchParentPackageCategoriesPop(
                        packageId,
                        sectionTypeId != SectionCategories.CHILD_PACKAGES_WITH_MULTI_CATEGORIES.id && Utils.isNetworkAvailable(),
                        isExamModeEnabled,
                        isPopCourse,
                    ).collectLatest { categoryTags ->
                        setupCategoryTabs(categoryTags.data)
                    }
                } else {
                    purchaseActivityViewModel.fetchParentPackageCategories(
                        packageId,
                        sectionTypeId != SectionCategories.CHILD_PACKAGES_WITH_MULTI_CATEGORIES.id && Utils.isNetworkAvailable(),
                        isExamModeEnabled,
                        isBatch,
                    ).collectLatest { categoryTags ->
                        setupCategoryTabs(categoryTags.data)
                    }
                }
            }
        }
    }

    /**
     * Builds the your-exams rows once: exam list at position 4, tab selector at 2, live / continue
     * row at 3, and the batch list. It also starts the background syncs and hooks the section map
     * up to updateSectionVisibility.
     */
    private fun observeDataForYourExamSection() {
        lifecycleScope.launch {
            // The delay only suspends this coroutine; the other launches below do not wait for the
            // sync.
            purchaseActivityViewModel.syncTodayLiveClasses(parentPackageId)
            delay(500)
        }
        lifecycleScope.launch {
            yourExamsAdapter.submitList(
                listOf(
                    getString(
                        R.string.your_exams,
                    ),
                ),
            )
            isReadyToRender(requireBinding().rvYourExamsSection, 4)
            intent?.let {
                val packageId: Int = it.getIntExtra("PARENT_PACKAGE_ID", 0)
                val recyclerView =
                    requireBinding().rvYourExamsSection.layoutManager?.findViewByPosition(4)
                        ?.findViewById<RecyclerView>(
                            R.id.commonRv,
                        )
                // Stops touches with several fingers from being split between items of the inner
                // list.
                recyclerView?.isMotionEventSplittingEnabled = false
                if (recyclerView != null) {
                    recyclerView.adapter = yourExamsAdapter.contentAdapter
                    if (yourExamsAdapter.isContentAdapterInitialized()) yourExamsAdapter.setLoading(true)
                    if (yourExamsAdapter.isContentAdapterInitialized()) {
                        purchaseActivityViewModel.fetchManageExamFromCache(
                            packageId,
                        ).collectLatest { models ->
                            examModels = models.data
                        }
                    }
                }
            }
        }

        // Empty observers keep each sync LiveData active for this activity's lifecycle; the
        // results are read through the paged flows, not here.
        purchaseActivityViewModel.syncContinueLearningVideoCoursesData(parentPackageId).observe(this) { }

        purchaseActivityViewModel.syncContinueLearningLiveClassesData(parentPackageId).observe(this) { }

        purchaseActivityViewModel.syncContinueLearningTestSeriesData(parentPackageId).observe(this) { }

        purchaseActivityViewModel.syncContinueLearningEbooksData(parentPackageId).observe(this) { }

        // Each handler acts only when it changes the tab, setting liveClassSectionActive first
        // because the row coroutines read it to decide what to empty or submit.
        yourCoursesAdapter.setOnLiveClassClick {
            if (!liveClassSectionActive) {
                liveClassSectionActive = true
                yourCoursesAdapter.setLiveClassSelected(true)
                showLiveClass()
                yourCoursesAdapter.notifyDataSetChanged()
            }
        }
        yourCoursesAdapter.setOnContinueLearningClick {
            if (liveClassSectionActive) {
                liveClassSectionActive = false
                yourCoursesAdapter.setLiveClassSelected(false)
                showContinueLearning()
                yourCoursesAdapter.notifyDataSetChanged()
            }
        }

        lifecycleScope.launch {
            yourCoursesAdapter.submitList(listOf(""))
            // Waits for the tab-selector row to be laid out before redrawing the whole list.
            isReadyToRender(requireBinding().rvYourExamsSection, 2)
            concatAdapter.notifyDataSetChanged()
        }

        // The live / continue row scrolls horizontally. Both show calls then run, one after the
        // other; both empty the row's tabs, and each submits pages only while its own tab is
        // active.
        lifecycleScope.launch {
            continueLearningAdapter.submitList(listOf(getString(R.string.live_now)))
            isReadyToRender(requireBinding().rvYourExamsSection, 3)
            val recyclerView =
                requireBinding().rvYourExamsSection.layoutManager?.findViewByPosition(3)
                    ?.findViewById<RecyclerView>(R.id.commonRv)
            val layoutManager: LinearLayoutManager =
                LinearLayoutManager(this@PurchaseActivity, LinearLayoutManager.HORIZONTAL, false)
            recyclerView?.layoutManager = layoutManager
            if (continueLearningAdapter.isContentAdapterInitialized()) {
                recyclerView?.adapter = continueLearningAdapter.contentAdapter
                continueLearningAdapter.contentAdapter.setOnViewAllClick { launchContinueLearning() }
                continueLearningAdapter.contentAdapter.setOnItemClick { item: PackageUiModel -> openContent(item) }
            }
            showLiveClass()
            showContinueLearning()
        }

        // updateSectionVisibility receives the whole count map each time any category reports; the
        // !! requires the LiveData never to hold null.
        purchaseActivityViewModel.getSectionMapLiveData().observe(this) { sectionCounts ->
            updateSectionVisibility(sectionCounts!!)
        }

        // Each batch favourites emission replaces the list in the last row.
        purchaseActivityViewModel.getBatchFavList().observe(this) { packages ->
            lifecycleScope.launch {
                loadingAdapter.submitList(packages)
            }
        }
    }

    /**
     * Retry reopens manage exams with the default flags (not from course selection, no next
     * destination) and records the click.
     */
    override fun onRetry() {
        showManageExams(
            parentPackageId,
            parentPackageName,
        )
        Analytics.trackManageExamsClicked(
            parentPackageId,
            parentPackageName,
        )
    }

    /**
     * Offline, the switch is put back to the stored mode and nothing reloads. Online, checked
     * selects YOUR_EXAMS and unchecked YOUR_COURSES_WITH_MANAGE_EXAM; the choice is cached for
     * this package, tracked and loaded.
     */
    private fun onExamModeSwitched() {
        if (Utils.isNetworkAvailable()) {
            val isChecked = requireBinding().examModeSwitch.isChecked
            isExamModeEnabled = isChecked
            hideSectionPlaceholders(isChecked)
            sectionTypeId =
                if (isChecked) {
                    SectionCategories.YOUR_EXAMS.id
                } else {
                    SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM.id
                }
            purchaseActivityViewModel.updateIsExamModeEnabledToCache(parentPackageId, isChecked)

            Analytics.trackExamModeToggled(
                parentPackageId,
                parentPackageName,
                isChecked,
            )
            loadSelectedSection()
        } else {
            requireBinding().examModeSwitch.isChecked = isExamModeEnabled
            ToastHelper.show(this, resources.getString(R.string.no_internet_connection), ToastType.ERROR)
        }
    }

    /**
     * Called when a fragment reports a new exam mode. When disabled, the switch is unchecked first
     * because onExamModeSwitched reads the switch, which leads to the courses section. When
     * enabled, the section reloads unless both the current and the new section are YOUR_EXAMS.
     */
    fun onExamModeUpdated(
        sectionType: SectionCategories,
        isExamModeEnabled: Boolean,
        alreadyExamsSelected: Boolean,
    ) {
        this.alreadyExamsSelected = alreadyExamsSelected
        this.isExamModeEnabled = isExamModeEnabled
        purchaseActivityViewModel.updateIsExamModeEnabledToCache(parentPackageId, isExamModeEnabled)
        if (!isExamModeEnabled) {
            requireBinding().examModeSwitch.isChecked = isExamModeEnabled
            hideSectionPlaceholders(isExamModeEnabled)
            onExamModeSwitched()
        } else {
            if (sectionTypeId != SectionCategories.YOUR_EXAMS.id || sectionType != SectionCategories.YOUR_EXAMS) {
                sectionTypeId = sectionType.id
                // Keeps the intent's SECTION_TYPE_ID equal to the section now shown.
                intent.putExtra("SECTION_TYPE_ID", sectionTypeId)
                loadSelectedSection()
            }
        }
        setSectionElevation(true)
    }

    /**
     * Raises the toolbar above the content when true (background 5, toolbar 6, exam-mode bar 7)
     * and lowers it when false (0, 1, 1); the exam-mode bar changes only while visible.
     */
    fun setSectionElevation(isElevated: Boolean) {
        with(requireBinding()) {
            toolbarBackground?.let {
                it.elevation = if (isElevated) 5f else 0f
            }
            toolbarLayout?.let {
                it.elevation = if (isElevated) 6f else 1f
            }
            examModeLayout?.let {
                if (it.visibility == View.VISIBLE) {
                    it.elevation = if (isElevated) 7f else 1f
                }
            }
            backButton.elevation = if (isElevated) 5f else 0f
            toolbarTitle.elevation = if (isElevated) 5f else 0f
            actionButton.elevation = if (isElevated) 5f else 0f
        }
    }

    /**
     * Passes the same package, exam and batch context this screen was opened with on to the full
     * continue-learning screen.
     */
    internal fun launchContinueLearning() {
        startActivity(
            Intent(this, ContinueLearningActivity::class.java).apply {
                putExtra("PARENT_PACKAGE_ID", parentPackageId)
                putExtra("PARENT_PACKAGE_NAME", parentPackageName)
                putExtra("EXAM_NAME", examName)
                putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
                putExtra("INTENT_PRODUCTS", products)
                putExtra("INTENT_COURSES", courses)
                putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                putExtra("IS_BATCH", isBatch)
            },
        )
    }

    /**
     * Replaces whatever is in the container; offline it only shows a toast.
     */
    private fun showExamFragment(parentPackageId: Int, parentPackageName: String) {
        if (Utils.isNetworkAvailable()) {
            setSectionElevation(false)
            supportFragmentManager.beginTransaction().replace(
                R.id.container,
                ExamFragment.newInstance(
                    parentPackageId,
                    parentPackageName,
                    isExamModeEnabled,
                ),
            ).commit()
        } else {
            ToastHelper.show(
                this@PurchaseActivity,
                resources.getString(R.string.no_internet_connection),
                ToastType.ERROR,
            )
        }
    }

    /**
     * Chooses between the exam fragment and the manage-exams filter: the exam fragment only when
     * the configured view-more mapping is at least NEW_UI, exam mode is off and the call does not
     * come from course selection. Offline nothing is replaced.
     */
    fun showManageExams(
        parentPackageId: Int,
        parentPackageName: String,
        fromCourseSelection: Boolean = false,
        nextDestinationKey: String? = null,
    ) {
        if (Utils.isNetworkAvailable()) {
            setSectionElevation(false)
            if (AppConfig.getInstance().getViewMoreUiMappingType() >= ViewMoreUiMappingType.NEW_UI.value &&
                !isExamModeEnabled &&
                !fromCourseSelection
            ) {
                showExamFragment(
                    parentPackageId,
                    parentPackageName,
                )
            } else {
                supportFragmentManager.beginTransaction().replace(
                    R.id.container,
                    ManageExamsFilterFragment.newInstance(
                        parentPackageId,
                        parentPackageName,
                        isExamModeEnabled,
                        fromCourseSelection,
                        isMahaPack,
                        nextDestinationKey,
                    ),
                ).commit()
            }
        } else {
            ToastHelper.show(
                this@PurchaseActivity,
                resources.getString(R.string.no_internet_connection),
                ToastType.ERROR,
            )
        }
    }

    // Suspends until the row at [position] has inflated its inner list.
    private suspend fun isReadyToRender(
        recyclerView: RecyclerView,
        position: Int,
    ): Boolean {
        // Checks every 100 ms with no time limit, so it returns only true; if the row never
        // appears the loop ends only when lifecycleScope is cancelled on destroy.
        while (true) {
            val innerList =
                recyclerView.layoutManager?.findViewByPosition(position)
                    ?.findViewById<RecyclerView>(R.id.commonRv)
            if (innerList != null) return true
            delay(100)
        }
    }

    /**
     * Turns paging load states into a section count for the view model. While any part is loading
     * nothing is reported. An error whose message is exactly "Something went wrong" reports -1.
     * Otherwise, with items, the count is reported; for example 7 items report 7. With no items, 0
     * is reported once pagination has ended, and -1 follows if another error is present.
     */
    internal fun handleLoadState(
        state: CombinedLoadStates,
        examType: SectionCategories,
        adapter: PagedContentAdapter,
    ) {
        if (state.refresh is LoadState.Loading || state.append is LoadState.Loading || state.prepend is LoadState.Loading) {
            return
        }
        val errorMessage = "Something went wrong"
        if ((state.append as? LoadState.Error)?.error?.message != errorMessage &&
            (state.prepend as? LoadState.Error)?.error?.message != errorMessage &&
            (state.refresh as? LoadState.Error)?.error?.message != errorMessage
        ) {
            if (adapter.itemCount == 0) {
                // Reports 0 only once paging says there is no more data, so an empty first page
                // still being followed does not hide the row.
                if (state.append.endOfPaginationReached || state.refresh.endOfPaginationReached) {
                    purchaseActivityViewModel.updateSectionMap(examType, adapter.itemCount)
                }
                if (state.append !is LoadState.Error && state.prepend !is LoadState.Error && state.refresh !is LoadState.Error) {
                    return
                }
                purchaseActivityViewModel.updateSectionMap(examType, -1)
                return
            }
            purchaseActivityViewModel.updateSectionMap(examType, adapter.itemCount)
            return
        }
        purchaseActivityViewModel.updateSectionMap(examType, -1)
    }

    /**
     * Exam-mode refresh run from onResume: it repeats the four syncs, the tab-selector and
     * batch-list setup and today's live sync, and, unless live tests are counted, rebuilds the
     * live / continue row.
     */
    private fun refreshBatchView() {
        purchaseActivityViewModel.syncContinueLearningVideoCoursesData(parentPackageId).observe(this) { }

        purchaseActivityViewModel.syncContinueLearningLiveClassesData(parentPackageId).observe(this) { }

        purchaseActivityViewModel.syncContinueLearningTestSeriesData(parentPackageId).observe(this) { }

        purchaseActivityViewModel.syncContinueLearningEbooksData(parentPackageId).observe(this) { }
        lifecycleScope.launch {
            yourCoursesAdapter.submitList(listOf(""))
            isReadyToRender(requireBinding().rvYourExamsSection, 2)
            concatAdapter.notifyDataSetChanged()
        }
        lifecycleScope.launch {
            // The batch row shows its shimmer until the favourites observer submits a list.
            loadingAdapter.setShimmerVisible(true)
            purchaseActivityViewModel.syncTodayLiveClasses(parentPackageId)
            delay(500)
        }
        purchaseActivityViewModel.getBatchFavList().observe(this) { packages ->
            lifecycleScope.launch {
                loadingAdapter.submitList(packages)
            }
        }
        lifecycleScope.launch {
            // With one or more live tests counted, the live-now row is not rebuilt on this resume.
            if (liveTestCount != null && liveTestCount!! >= 1) {
                return@launch
            }
            continueLearningAdapter.submitList(listOf(getString(R.string.live_now)))
            isReadyToRender(requireBinding().rvYourExamsSection, 3)
            showLiveClass()
            showContinueLearning()
        }
    }

    /** A tapped live-now or continue-learning card is tracked and opens its content. */
    private fun openContent(item: PackageUiModel) {
        trackItemEvent(item)
        // Content without a launch intent shows the generic error toast instead of opening.
        item.getIntent(this)?.let {
            startActivity(
                it.putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
                    .putExtra("INTENT_PRODUCTS", products)
                    .putExtra("INTENT_COURSES", courses)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                    .putExtra("IS_BATCH", isBatch)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", parentPackageName)
            )
        } ?: ToastHelper.show(this, resources.getString(R.string.something_went_wrong), ToastType.ERROR)
    }

    /**
     * Sends the analytics event matching the card's category tag; other tags are not tracked.
     * Video and live-class cards differ only in event name and source.
     */
    private fun trackItemEvent(item: PackageUiModel) {
        when (item.category) {
            PackageCategories.E_BOOKS.tag -> {
                Analytics.trackEbookEvent(
                    null,
                    null,
                    "ebook",
                    "free",
                    "",
                    Utils.getString(R.string.magazines),
                    "",
                    item.title,
                    "",
                    "ebook_downloaded",
                    "exam_view",
                    "",
                    item.contentId.toString(),
                    "epub",
                    "",
                    "",
                    true,
                    "",
                    if (isExamModeEnabled) "On" else "Off",
                )
            }
            PackageCategories.VIDEO_COURSES.tag -> {
                val paidType = item.packageId.toString()
                // Uses the PARENT_PACKAGE_ID extra, the same value as parentPackageId, as the
                // parent id in the event.
                val parentId =
                    intent.getIntExtra(
                        "PARENT_PACKAGE_ID",
                        0,
                    ).toString()
                val category = item.category
                val selectedExam = ExamDataHelper.getInstance().selectedExam?.displayName.orEmpty()
                val programName = intent.getStringExtra("PARENT_PACKAGE_NAME")

                Analytics.trackVideoEvent(
                    "inapp",
                    "paid",
                    paidType,
                    parentId,
                    category,
                    "",
                    selectedExam,
                    "video_watched",
                    programName ?: "",
                    item.title,
                    null,
                    null,
                    "resume_video",
                    "my_videos",
                    true,
                    "purchased",
                    -1L,
                    -1L,
                    "",
                    "exam_view",
                    item.contentId.toString(),
                    if (isExamModeEnabled) "On" else "Off",
                )
            }
            PackageCategories.LIVE_CLASS.tag -> {
                val paidType = item.packageId.toString()
                val parentId =
                    intent.getIntExtra(
                        "PARENT_PACKAGE_ID",
                        0,
                    ).toString()
                val category = item.category
                val selectedExam = ExamDataHelper.getInstance().selectedExam?.displayName.orEmpty()
                val programName = intent.getStringExtra("PARENT_PACKAGE_NAME")

                Analytics.trackVideoEvent(
                    "inapp",
                    "paid",
                    paidType,
                    parentId,
                    category,
                    "",
                    selectedExam,
                    "liveClass_recordedvideo_watched",
                    programName ?: "",
                    item.title,
                    null,
                    null,
                    "resume_video",
                    "live_videos",
                    true,
                    "purchased",
                    -1L,
                    -1L,
                    "",
                    "exam_view",
                    item.contentId.toString(),
                    if (isExamModeEnabled) "On" else "Off",
                )
            }
            PackageCategories.TEST_SERIES.tag -> {
                Analytics.trackTestSeriesEvent(
                    intent.getIntExtra("PARENT_PACKAGE_ID", 0).toString(),
                    item.category,
                    "paid",
                    item.title,
                    item.packageId.toString(),
                    "exam_view",
                    "",
                    0L,
                    0L,
                    "test_package_clicked",
                    "purchased",
                    "",
                    if (isExamModeEnabled) "On" else "Off",
                )
            }
        }
    }

    /**
     * A package whose only category tag is not recognised gets an update prompt instead of a
     * screen. On the child screen, setupCategoryTabs would fail on
     * PackageCategories.findByTag(first)!! for that tag.
     */
    override fun onBatchClicked(
        position: Int,
        item: Packages,
    ) {
        val categories = item.categories
        // Null categories, or more than one, always open the batch screen.
        if (categories != null &&
            categories.size == 1 &&
            PackageCategories.findByTag(
                categories.getOrNull(0),
            ) == null
        ) {
            MessageHelper.show(
                this@PurchaseActivity,
                getString(R.string.please_update_your_app_to_access_this_course),
            )
        } else {
            // Opens a nested batch screen with exam mode off; onCreate then replaces any section
            // id other than CHILD_PACKAGES_WITH_MULTI_CATEGORIES with
            // YOUR_COURSES_WITH_MANAGE_EXAM, and this screen's id becomes its main parent id.
            startActivity(
                Intent(
                    this,
                    PurchaseActivity::class.java,
                ).apply {
                    putExtra("PARENT_PACKAGE_ID", item.packageId)
                    putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", parentPackageId)
                    putExtra("PARENT_PACKAGE_NAME", item.title)
                    putExtra(
                        "IS_EXAM_MODE_ENABLED",
                        false,
                    )
                    putExtra(
                        "SECTION_TYPE_ID",
                        SectionCategories.BATCH_PACKAGES.id,
                    )
                    putExtra("IS_BATCH", true)
                    putExtra("BATCH_COMM", item.communityLink)
                    putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
                    putExtra("INTENT_PRODUCTS", products)
                    putExtra("INTENT_COURSES", courses)
                    putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", parentPackageName)
                    putExtra("EXAM_NAME", examName)
                },
            )
            // Tracked only when the screen actually opens, not when the update prompt is shown.
            Analytics.trackBatchClicked(
                "batch_clicked",
                parentPackageId,
                parentPackageName,
                examName,
                item.packageId,
            )
        }
    }

    /**
     * Puts the announcement carousel into the inner list of row 1: one title row first, then
     * snapping, dividers and the scroll listener that reports positions back for auto-scroll.
     */
    private fun setAnnouncementAdapter() {
        lifecycleScope.launch {
            announcementsAdapter.submitList(listOf(getString(R.string.announcements)))
            isReadyToRender(requireBinding().rvYourExamsSection, 1)
            requireBinding().rvYourExamsSection.layoutManager?.findViewByPosition(1)
                ?.findViewById<RecyclerView>(
                    R.id.commonRv,
                )?.let { recyclerView ->
                    recyclerView.isMotionEventSplittingEnabled = false
                    recyclerView.adapter = announcementsAdapter.announcementAdapter

                    val snapHelper = LinearSnapHelper()
                    // SnapHelper.attachToRecyclerView throws if the list already has a fling
                    // listener, so it is cleared first.
                    recyclerView.onFlingListener = null // Remove any existing OnFlingListener

                    snapHelper.attachToRecyclerView(recyclerView)
                    // Called once from onCreate, so the divider and scroll listener are added a
                    // single time.
                    recyclerView.addItemDecoration(dividerDecoration)
                    recyclerView.addOnScrollListener(AnnouncementScrollListener(this@PurchaseActivity))
                }
        }
    }

    /**
     * Only bookmarked packages open the removal dialog; offline, a message is shown with the
     * application context.
     */
    override fun onRemoveClicked(
        position: Int,
        item: Packages,
    ) {
        if (Utils.isNetworkAvailable()) {
            if (item.isBookmarked) {
                val dialog = BatchBookmarkDialog(item, position)
                dialog.show(supportFragmentManager, dialog.tag)
            }
        } else {
            MessageHelper.show(
                MainApp.getInstance().applicationContext,
                getString(R.string.no_internet_connection),
            )
        }
    }

    /**
     * The server update's result goes to a PurchaseActivityOnRemove1 built with the item, this
     * activity and the position.
     */
    override fun onRemove(item: Packages, position: Int) {
        purchaseActivityViewModel.updateBatchToServer(item) {
            PurchaseActivityOnRemove1(item, this, position)(it)
        }
    }

    /**
     * Puts the toolbar into selection mode: the title shows the count, for example 3 items give "3
     * Selected". The action icon shows pin or unpin, and both buttons run their action and then
     * return the toolbar to normal through updateToolbar.
     */
    fun showPinnedToolbar(
        wantToPin: Boolean,
        pinnedList: List<PackageUiModel>,
        clearSelectionAction: () -> Unit,
        pinUnPinnedAction: () -> Unit,
    ) {
        with(requireBinding()) {
            toolbarTitle.setBackgroundColor(Utils.getColor(R.color.pinnedToolbarSelectedBg))
            backButton.setBackgroundColor(Utils.getColor(R.color.pinnedToolbarSelectedBg))
            actionButton.setBackgroundColor(Utils.getColor(R.color.pinnedToolbarSelectedBg))
            val selected = "${pinnedList.size} Selected"
            toolbarTitle.text = selected

            backButton.setImageResource(R.drawable.ic_pin_cross)
            actionButton.run {
                if (wantToPin) {
                    setImageResource(R.drawable.ic_pinned)
                } else {
                    setImageResource(R.drawable.ic_unpin)
                }
                setOnClickListener {
                    pinUnPinnedAction.invoke()
                    updateToolbar()
                }
            }
            backButton.setOnClickListener {
                clearSelectionAction.invoke()
                updateToolbar()
            }
        }
    }

    /**
     * Takes one snapshot of each selected-package flow with first(), treating null as empty, marks
     * every package that has an id as unselected for this category, then restores the toolbar.
     */
    fun clearSelection(category: PackageCategories) {
        lifecycleScope.launch {
            val pinnedItems =
                purchaseActivityViewModel.getSelectPinnedChildPackageList(parentPackageId, category, isExamModeEnabled, "", true).first()
                    ?: emptyList()
            val unPinnedItems =
                purchaseActivityViewModel.getSelectPinnedChildLiveClassesPackageList(parentPackageId, category, isExamModeEnabled, "", true).first()
                    ?: emptyList()
            pinnedItems.plus(unPinnedItems).forEach {
                it.packageId?.toInt()?.let { packageId ->
                    purchaseActivityViewModel.updatePinnedPackageSelection(category, parentPackageId, packageId, false, "", isExamModeEnabled)
                }
            }
            updateToolbar()
        }
    }

    /**
     * Puts back the normal toolbar, its colours and its listeners, replacing the handlers set by
     * showPinnedToolbar. The bell is shown only for batch screens, though the unread-count
     * observer in onCreate may change it again.
     */
    fun updateToolbar() {
        with(requireBinding()) {
            toolbarTitle.text = parentPackageName
            toolbarTitle.setBackgroundColor(Utils.getColor(R.color.navigationDrawerBgColor))
            backButton.setBackgroundColor(Utils.getColor(R.color.navigationDrawerBgColor))
            actionButton.setBackgroundColor(Utils.getColor(R.color.navigationDrawerBgColor))
            backButton.setImageResource(R.drawable.ic_back_search)
            backButton.setOnClickListener { onBackButtonClicked(it) }
            actionButton.setImageResource(R.drawable.ic_search)
            notificationLayout?.visibleOrGone(isBatch)
            notificationLayout?.setOnClickListener { onBatchNotificationClicked(it) }
        }
    }

    /**
     * The manage-exams filter gets the first chance to handle back.
     */
    override fun onBackPressed() {
        // Check if the ManageExamsFilterFragment is open
        if (isManageExamsFilterOpen()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Order matters here: the binding exists before anything calls requireBinding, and inject runs
     * before the first view model access. The extras are read before the section is chosen, and
     * the concat adapter is attached before any row waits in isReadyToRender.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityPurchaseBinding.inflate(layoutInflater)
        MainApp.getInstance().getAppComponent().inject(this)
        MainApp.getInstance().getEventDispatcher().register(this, *updateTasks)
        setContentView(requireBinding().root)

        // Missing extras fall back to 0, false or an empty string.
        parentPackageId = intent.getIntExtra("PARENT_PACKAGE_ID", 0)
        mainParentPackageId = intent.getIntExtra("INTENT_MAIN_PARENT_PACKAGE_ID", 0)
        childPackagesCount = intent.getIntExtra("CHILD_PACKAGES_COUNT", 0)
        parentPackageName = intent.getStringExtra("PARENT_PACKAGE_NAME").orEmpty()
        mainParentPackageName = intent.getStringExtra("INTENT_MAIN_PARENT_PACKAGE_NAME").orEmpty()
        noContentAvailable = intent.getBooleanExtra("NO_CONTENT_AVAILABLE", false)
        isExamModeEnabled = intent.getBooleanExtra("IS_EXAM_MODE_ENABLED", false)
        isMahaPack = intent.getBooleanExtra("IS_MAHA_PACK", false)
        alreadyExamsSelected = intent.getBooleanExtra("IS_ALREADY_EXAMS_SELECTED", false)
        isLiveDoubtEnabled = intent.getBooleanExtra("isLiveDoubtEnabled", false)
        products = intent.getStringExtra("INTENT_PRODUCTS").orEmpty()
        courses = intent.getStringExtra("INTENT_COURSES").orEmpty()
        hasCertificate = intent.getBooleanExtra("certificate", false)

        with(intent) {
            val id = getIntExtra("SECTION_TYPE_ID", SectionCategories.MANAGE_EXAMS.id)
            sectionTypeId = id
            // With exam mode off, every section except CHILD_PACKAGES_WITH_MULTI_CATEGORIES
            // becomes YOUR_COURSES_WITH_MANAGE_EXAM. Example: exam mode false with YOUR_EXAMS
            // gives YOUR_COURSES_WITH_MANAGE_EXAM; with exam mode true the extra is kept, or
            // MANAGE_EXAMS when it is absent.
            sectionTypeId =
                if (!isExamModeEnabled &&
                    id !=
                    SectionCategories.CHILD_PACKAGES_WITH_MULTI_CATEGORIES.id
                ) {
                    SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM.id
                } else {
                    getIntExtra("SECTION_TYPE_ID", SectionCategories.MANAGE_EXAMS.id)
                }
            isBatch = getBooleanExtra("IS_BATCH", false)
            fromNotification = getBooleanExtra("FROM_NOTI", false)
            examName = getStringExtra("EXAM_NAME").orEmpty()
            isPopCourse = getBooleanExtra("IS_POPCOURSE", false)
            batchComm = getStringExtra("BATCH_COMM").orEmpty()
            hasLiveTest = getBooleanExtra("HAS_LIVE_TEST", false)
        }

        requireBinding().examModeSwitch.isChecked = isExamModeEnabled

        updateToolbar()

        // Badge shows for counts above 0, capped at "99+" (150 shows "99+"). A count of -1 shows
        // the bell and icon but no number. The !! needs a non-null count.
        purchaseActivityViewModel.getUnReadNotificationCount(parentPackageId).observe(this) { count ->
            binding?.notificationCount?.visibleOrGone(count!! > 0)
            binding?.notificationLayout?.visibleOrGone(count!! > 0 || count == -1)
            binding?.notificationIcon?.visibleOrGone(count!! > 0 || count == -1)

            if (count != null && count > 0) {
                requireBinding().notificationCount?.text =
                    if (count > 99) {
                        "99+"
                    } else {
                        count.toString()
                    }
            }
        }

        requireBinding().examModeSwitch.setOnClickListener { onExamModeSwitched() }
        requireBinding().examModeSwitch.setOnClickListener { onExamModeSwitched() }

        // Change animations are off so rows redrawn through notifyDataSetChanged do not
        // cross-fade.
        requireBinding().rvYourExamsSection.adapter = concatAdapter
        (requireBinding().rvYourExamsSection.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // A single blank item gives the search header its one row at position 0.
        searchHeaderAdapter.submitList(listOf(""))
        searchHeaderAdapter.setOnSearchClick {
            startActivity(Intent(this, ContentSearchActivity::class.java))
        }

        // With no content, flipper child 4 shows the empty message with no action button, and no
        // section or doubt-room button is loaded; the announcement row below is still set up.
        if (noContentAvailable) {
            requireBinding().emptyLayout.actionButton.visibility = View.GONE
            requireBinding().emptyLayout.tvMessage.text =
                resources.getText(R.string.no_content_found)
            requireBinding().viewFlipper.displayedChild = 4
            if (isLiveDoubtEnabled) requireBinding().doubtRoomFab.visibility = View.GONE
        } else {
            hideSectionPlaceholders(isExamModeEnabled)
            loadSelectedSection()
            if (isLiveDoubtEnabled) {
                try {
                    showDoubtRoomButton()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // The community button appears only when a community link was passed.
        if (batchComm.isNotEmpty()) showBatchFloatingButton(parentPackageId, batchComm)
        setAnnouncementAdapter()
    }

    /**
     * A screen opened from a notification answers any event by starting the home screen and stops
     * there. Otherwise the feature-update task is handled on the UI thread, since the dispatcher
     * may call from another thread.
     */
    override fun onEvent(
        taskName: String?,
        data: Any?,
    ) {
        if (fromNotification) {
            startActivity(
                IntentFactory.createHomeIntent(
                    applicationContext,
                    3,
                    fromNotification,
                ),
            )
            return
        }
        when (taskName) {
            "app_feature_update_task" -> {
                runOnUiThread {
                    handleAppFeatureUpdate()
                }
            }
        }
    }

    /**
     * Unregisters with the same task names used in onCreate. Clearing the binding makes the
     * delayed button expansions bail out, and removing the auto-scroll tick stops it from touching
     * views after destroy.
     */
    override fun onDestroy() {
        MainApp.getInstance().getEventDispatcher().unregister(this, *updateTasks)
        super.onDestroy()
        binding = null
        mainHandler.removeCallbacks(autoScrollTask)
    }

    /**
     * Announcements are fetched on every resume. The your-exams rows are refreshed only while exam
     * mode is on.
     */
    override fun onResume() {
        super.onResume()
        fetchLiveTestAnnouncement()
        if (isExamModeEnabled) {
            refreshBatchView()
        }
    }

    companion object
}
