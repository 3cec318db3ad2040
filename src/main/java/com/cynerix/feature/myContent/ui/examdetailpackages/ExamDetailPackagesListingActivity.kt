/*
 * Shows an exam's packages as one tab per content category in a pager, with a horizontal carousel
 * of announcements above it and an optional floating doubt-room button. onCreate reads the intent
 * extras into fields, then observeData collects the exam's category tags from the view model and
 * populateTabs builds one fragment per known tag. Each onResume fetches announcements into the
 * carousel, whose auto-scroll runs on a main-looper Handler and is rescheduled by a scroll
 * listener. A feature-update event from the app's event dispatcher reloads the categories. The
 * toolbar switches between a default mode and a pinned-selection mode through two public methods,
 * each of which rebinds both toolbar buttons.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.activity.AnnouncementAdapter
import com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel.ExamDetailPackageListingViewModel
import com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel.ExamDetailPackageListingViewModelFactory
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.storefront.helper.LiveTestHelper
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity
import com.cynerix.modules.home.SectionsPagerAdapter
import com.cynerix.modules.search.content.ContentSearchActivity
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.widget.SectionDividerDecoration
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.cynerix.app.databinding.ActivityExamDetailPackagesListingBinding
import com.cynerix.app.databinding.SectionHeaderBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.core.data.Resource

/**
 * Listens on the app's event dispatcher for the tasks in featureUpdateTasks, registering in
 * onCreate and unregistering in onDestroy.
 */
class ExamDetailPackagesListingActivity : BaseActivity(), EventDispatcher.EventListener {
    /**
     * Set in onCreate and cleared after super.onDestroy, so views can only be reached while the
     * activity is alive.
     */
    private var _binding: ActivityExamDetailPackagesListingBinding? = null
    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    /**
     * Mapper for individual/child packages in the exam detail screen.
     * Passed through to the ViewModel factory.
     */
    @Inject
    lateinit var childPackageUIMapper: ChildPackageUIMapper

    /**
     * Mapper for live-class packages, passed through to the ViewModel factory.
     */
    @Inject
    lateinit var liveClassesPackageUIMapper: LiveClassesPackageUIMapper

    /**
     * Throws a NullPointerException whenever _binding is null, so it is valid only between
     * inflation in onCreate and the end of onDestroy.
     */
    val binding get() = _binding!!
    /**
     * These fields are filled from intent extras in onCreate; a missing extra leaves 0, false or
     * an empty string.
     */
    private var parentPackageId = 0
    private var examId = 0
    private var isLiveDoubtEnabled = false
    private var isBatch = false
    private var mainParentPackageId = 0
    private var hasCertificate = false
    private var examName = ""
    private var mainParentPackageName = ""
    private var products = ""
    private var courses = ""
    /**
     * The same array is passed to register and unregister, and onEvent only reacts to this task
     * name.
     */
    private val featureUpdateTasks: Array<String> = arrayOf(
        "app_feature_update_task",
    )

    /**
     * The factory lambda runs on first access and needs the lateinit injected fields, so the view
     * model must not be touched before the inject call in onCreate; with no extras it gets an
     * empty Bundle.
     */
    private val viewModel by viewModels<ExamDetailPackageListingViewModel> {
        ExamDetailPackageListingViewModelFactory(
            this,
            myContentUseCase,
            childPackageUIMapper,
            liveClassesPackageUIMapper,
            intent.extras ?: Bundle(),
        )
    }

    /**
     * Set to the first category by populateTabs and updated by the tab listener; clearSelection
     * receives it when a tab is left.
     */
    var selectedCategory: PackageCategories = PackageCategories.LIVE_CLASS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityExamDetailPackagesListingBinding.inflate(layoutInflater)

        // Inject dependencies before first use
        MainApp.getInstance().appComponent.inject(this)

        // Registration comes before the extras are read, so an event can trigger observeData again
        // at any point after this.
        MainApp.getInstance().eventDispatcher.register(this, *featureUpdateTasks)
        setContentView(binding.root)
        parentPackageId = intent.getIntExtra("PARENT_PACKAGE_ID", 0)
        mainParentPackageName = intent.getStringExtra("INTENT_MAIN_PARENT_PACKAGE_NAME") ?: ""
        examId = intent.getIntExtra("EXAM_ID", 0)
        examName = intent.getStringExtra("EXAM_NAME") ?: ""
        isLiveDoubtEnabled = intent.getBooleanExtra("isLiveDoubtEnabled", false)
        products = intent.getStringExtra("INTENT_PRODUCTS") ?: ""
        courses = intent.getStringExtra("INTENT_COURSES") ?: ""
        isBatch = intent.getBooleanExtra("IS_BATCH", false)
        mainParentPackageId = intent.getIntExtra("INTENT_MAIN_PARENT_PACKAGE_ID", 0)
        hasCertificate = intent.getBooleanExtra("certificate", false)

        binding.tvToolbarTitle.text = examName
        binding.ibBackButton.setOnClickListener {
            onBackPressed()
        }
        binding.ibSearchButton.setOnClickListener {
            startActivity(Intent(this, ContentSearchActivity::class.java))
        }
        showDefaultToolbar()
        observeData()
        if (isLiveDoubtEnabled) {
            setupDoubtRoomFab()
        }
        // Must run before onResume fetches announcements, because the fetch fills the list through
        // adapter?.setItems and a null adapter would drop the items.
        setupRecyclerView()
    }

    override fun onDestroy() {
        MainApp.getInstance().eventDispatcher.unregister(this, *featureUpdateTasks)
        // Stops a pending auto-scroll step from running after the binding is cleared below.
        handler.removeCallbacks(scrollRunnable)
        super.onDestroy()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the announcements are fetched again each
        // time.
        fetchLiveTestAnnouncement()
    }

    private fun setupRecyclerView(){
        // The adapter starts with the empty announcements list; fetched items arrive later through
        // setItems.
        adapter = AnnouncementAdapter(announcements, this)
        binding.rvAnnouncement.layoutManager = LinearLayoutManager(baseContext, LinearLayoutManager.HORIZONTAL, false)
        binding.rvAnnouncement.adapter = adapter
        // SnapHelper.attachToRecyclerView throws an IllegalStateException if an OnFlingListener is
        // already set, so it is cleared first.
        binding.rvAnnouncement.onFlingListener = null;
        // PagerSnapHelper lets one announcement card settle per swipe.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.rvAnnouncement)
    }

    private fun setupDoubtRoomFab() {
        binding.fabDoubtRoom.visibility = View.VISIBLE
        // The stored flag is false on the first visit, so the button keeps its expanded form for
        // 3000 ms before the delayed call shrinks it and stores true; on later visits it shrinks
        // at once.
        val isEnabled = MainApp.getInstance().getBoolean("is_doubt_room_floating_expanded", false)
        if (!isEnabled) {
            // Auto shrink after some time
            MainApp.getInstance().mainHandler.postDelayed({
                expandDoubtRoomFab()
            }, 3000)
        } else {
            binding.fabDoubtRoom.shrink()
        }

        binding.fabDoubtRoom.setOnClickListener {
            Analytics.logDoubtRoomClick(parentPackageId, mainParentPackageName)

            // For a batch the doubt room is opened for the main parent package; otherwise it is
            // opened for the current parent package.
            startActivity(Intent(this, DoubtRoomActivity::class.java)
                .putExtra("INTENT_PACKAGE_ID", if (isBatch) mainParentPackageId else parentPackageId)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                .putExtra("INTENT_PRODUCTS", products)
                .putExtra("INTENT_COURSES", courses))
        }
    }

    private fun expandDoubtRoomFab() {
        // The button is touched only while the activity is alive, but the flag below is stored
        // either way, so closing the screen within the 3 seconds still marks the shrink as done.
        if (!isDestroyed) {
            binding.fabDoubtRoom.shrink()
        }

        MainApp.getInstance().putBoolean("is_doubt_room_floating_expanded", true)
    }

    @Suppress("SameParameterValue")
    private val scrollRunnable = Runnable {
        scrollToNextItem()
    }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Index of the first visible announcement; it starts at 1 and is overwritten by the scroll
     * listener.
     */
    private var scrollPosition = 1
    private val scrollDelayMs = 5000L
    private var adapter: AnnouncementAdapter? = null
    private var announcements: ArrayList<AnnouncementData> = arrayListOf()
    /**
     * A single instance is removed before it is added again, so repeated fetches never stack
     * dividers.
     */
    private val itemDecoration = SectionDividerDecoration()
    /**
     * Kept so that observeData can cancel an earlier collection before starting a new one.
     */
    private var observeJob: Job? = null
    /**
     * The mediator and the tab listener are kept so that populateTabs can detach them before
     * attaching new ones.
     */
    private var tabMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Every reported scroll, whether from a swipe or from scrollToNextItem, records the first
     * visible item and pushes the next auto step 5 seconds out; scrollToNextItem posts nothing
     * itself, so auto-scrolling goes on only while this listener keeps receiving scrolls.
     */
    private val announcementScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            scrollPosition = layoutManager.findFirstVisibleItemPosition()
            // start autoscrolling.
            restartScrollTimer()
        }
    }

    private fun restartScrollTimer() {
        handler.removeCallbacks(scrollRunnable)
        handler.postDelayed(scrollRunnable, scrollDelayMs)
    }

    /**
     * Wraps to the start: with 3 items and scrollPosition 2 (the last), the value becomes -1 and
     * then ++ scrolls to 0; from 0 it scrolls to 1. A missing adapter makes the !! throw, and the
     * catch only logs it.
     */
    private fun scrollToNextItem() {
        try {
            binding.rvAnnouncement.adapter?.itemCount?.let { itemCount ->
                if (scrollPosition == itemCount - 1) {
                    scrollPosition = -1
                }
            }
            val adapterSize = binding.rvAnnouncement.adapter?.itemCount
            if (scrollPosition < adapterSize!!) {
                (binding.rvAnnouncement.layoutManager as LinearLayoutManager)
                    .scrollToPosition(++scrollPosition)
            }
        } catch (e: Throwable) {
            android.util.Log.d("IVSPlayerView", "Error happened: ${e.localizedMessage}")
        }
    }

    private fun fetchLiveTestAnnouncement(){
        // Each call launches a new collector in lifecycleScope, and collectLatest drops work for
        // an older emission when a newer one arrives.
        lifecycleScope.launch {
            // A batch uses the main parent package id, as the doubt-room button does.
            val packageId = if (isBatch) mainParentPackageId else parentPackageId
            viewModel.fetchAnnouncementForPackageId(packageId).collectLatest { result ->
                if (result is Resource.Success) {
                    if(!result.data.isNullOrEmpty()){
                        binding.llAnnouncementContainer.visibility = View.VISIBLE
                        // This local list shadows the field of the same name; only the adapter
                        // receives it.
                        val announcements = result.data as ArrayList<AnnouncementData>
                        adapter?.setItems(announcements)

                        binding.rvAnnouncement.removeItemDecoration(itemDecoration)
                        // Dividers and the auto-scroll listener are added only for two or more
                        // announcements, so a single card never auto-scrolls.
                        if (announcements.size > 1) {
                            binding.rvAnnouncement.addItemDecoration(itemDecoration)

                            // Removing before adding keeps each resume from registering the
                            // listener again.
                            binding.rvAnnouncement.removeOnScrollListener(announcementScrollListener)
                            binding.rvAnnouncement.addOnScrollListener(announcementScrollListener)
                        }

                        adapter?.setOnItemClickListener(object : AnnouncementAdapter.Listener{
                            override fun onItemClick(position: Int, announcementData: AnnouncementData) {
                                // When offline the click only shows a toast and LiveTestHelper is
                                // not called.
                                if (!Utils.isInternetConnected()) {
                                    ToastHelper.show(baseContext, getString(R.string.no_internet_connection), ToastType.INFO)
                                    return
                                }
                                LiveTestHelper.fetchFromAnnouncement(this@ExamDetailPackagesListingActivity, announcementData)
                            }

                            override fun onItemRemoved(position: Int) {
                                // A position of -2 redraws the whole list; any other value
                                // animates the removal of that one row.
                                if (position == -2 ){
                                    adapter?.notifyDataSetChanged()
                                } else {
                                    adapter?.notifyItemRemoved(position)
                                }
                            }
                        })
                    }else {
                        // An empty or null list hides the whole carousel; results other than
                        // Success and Error leave its visibility unchanged.
                        binding.llAnnouncementContainer.visibility = View.GONE
                    }
                }else if (result is Resource.Error) {
                    binding.llAnnouncementContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Each tab fragment gets the category tag plus the intent values this activity read in
     * onCreate.
     */
    private fun createFragment(category: PackageCategories): ExamDetailPackageListingFragment =
        ExamDetailPackageListingFragment.newInstance(
            category.tag,
            parentPackageId,
            examId,
            isLiveDoubtEnabled,
            products,
            courses,
            isBatch,
            mainParentPackageId,
            mainParentPackageName,
            examName
        )

    private fun createTabView(tabText: String): SectionHeaderBinding {
        val tabBinding = SectionHeaderBinding.inflate(LayoutInflater.from(binding.tlExamDetailsPackage.context), binding.tlExamDetailsPackage, false)
        // The 3D learning tab is found by its title text and is the only tab that shows the new
        // badge.
        if(tabText == getString(R.string._3d_learning)){
            tabBinding.newBadgeIcon.visibility = View.VISIBLE
            tabBinding.newBadge.visibility = View.VISIBLE
        }
        tabBinding.tvTitle.text = tabText
        return tabBinding

    }

    /**
     * Tabs follow the order of the tags: if the data lists the video-courses tag and then the
     * live-class tag, there are two tabs in that order and selectedCategory becomes VIDEO_COURSES.
     * Tags with no matching branch add no tab, and a null or empty list shows the empty state
     * instead.
     */
    private fun populateTabs(data: List<String>?) {
        if (!data.isNullOrEmpty()) {
            val list = arrayListOf<SectionsPagerAdapter.SectionTab>()
            // The !! throws if the first tag matches no category, even though unknown tags are
            // skipped in the loop below.
            selectedCategory = PackageCategories.findByTag(data.first())!!

            data.forEach { item ->
                when {
                    item == PackageCategories.LIVE_CLASS.tag -> {
                        val tabTitle = getString(R.string.live_classes_title)
                        val tabFragment = createFragment(PackageCategories.LIVE_CLASS)
                        val sectionTab = SectionsPagerAdapter.SectionTab(tabTitle, tabFragment)
                        if (!list.contains(sectionTab)) list.add(sectionTab)
                    }

                    item == PackageCategories.TEST_SERIES.tag -> {
                        val tabTitle = getString(R.string.my_test_series)
                        val tabFragment = createFragment(PackageCategories.TEST_SERIES)
                        val sectionTab = SectionsPagerAdapter.SectionTab(tabTitle, tabFragment)
                        if (!list.contains(sectionTab)) list.add(sectionTab)
                    }

                    item == PackageCategories.MODELS_3D.tag -> {
                        val tabTitle = getString(R.string._3d_learning)
                        val tabFragment = createFragment(PackageCategories.MODELS_3D)
                        val sectionTab = SectionsPagerAdapter.SectionTab(tabTitle, tabFragment)
                        if (!list.contains(sectionTab)) list.add(sectionTab)
                    }

                    item == PackageCategories.VIDEO_COURSES.tag -> {
                        val tabTitle = getString(R.string.video_courses)
                        val tabFragment = createFragment(PackageCategories.VIDEO_COURSES)
                        val sectionTab = SectionsPagerAdapter.SectionTab(tabTitle, tabFragment)
                        if (!list.contains(sectionTab)) list.add(sectionTab)
                    }

                    item == PackageCategories.E_BOOKS.tag -> {
                        val tabTitle = getString(R.string.ebooks)
                        val tabFragment = createFragment(PackageCategories.E_BOOKS)
                        val sectionTab = SectionsPagerAdapter.SectionTab(tabTitle, tabFragment)
                        if (!list.contains(sectionTab)) list.add(sectionTab)
                    }
                }
            }

            // observeData can run again after a feature update, so the old mediator and listener
            // are removed first; otherwise both listeners would fire on each tab change.
            tabMediator?.detach()
            tabSelectedListener?.let { binding.tlExamDetailsPackage.removeOnTabSelectedListener(it) }
            val pageAdapter = SectionsPagerAdapter(supportFragmentManager, lifecycle, list)
            binding.vpExamDetailsPackage.adapter = pageAdapter
            // A limit of 4 on each side keeps all five handled categories alive once their pages
            // are created.
            binding.vpExamDetailsPackage.offscreenPageLimit = 4
            tabMediator = TabLayoutMediator(binding.tlExamDetailsPackage, binding.vpExamDetailsPackage)
            { tab, position ->
                tab.customView = createTabView(list[position].title).root
                // The plain text is set alongside the custom view because onTabSelected identifies
                // the category by tab.text.
                tab.text = list[position].title
            }.also { it.attach() }

            binding.tlExamDetailsPackage.setTabRippleColorResource(android.R.color.transparent)

            // Child 1 shows the tabs, child 2 the empty message, and child 0 is what observeData
            // shows on Success before the tabs are built.
            binding.vsExamDetailsPackage.displayedChild = 1

            binding.tlExamDetailsPackage.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab ?: return

                    // Categories are matched by displayed title, so these strings must equal the
                    // titles assigned in the loop above.
                    when (tab.text.toString()) {
                        getString(R.string.live_classes_title) -> selectedCategory = PackageCategories.LIVE_CLASS
                        getString(R.string.my_test_series) -> selectedCategory = PackageCategories.TEST_SERIES
                        getString(R.string.video_courses) -> selectedCategory = PackageCategories.VIDEO_COURSES
                        getString(R.string.ebooks) -> selectedCategory = PackageCategories.E_BOOKS
                        getString(R.string._3d_learning) -> selectedCategory = PackageCategories.MODELS_3D

                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        // TabLayout reports the unselected tab before the new one, so this still
                        // passes the category being left and clears its pinned selection.
                        clearSelection(selectedCategory)
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }

            }.also { tabSelectedListener = it })


        } else {
            binding.embExamDetailsPackage.tvEmptyListHeading.visibility = View.GONE
            binding.embExamDetailsPackage.tvEmptyListLabel.text = resources.getText(R.string.no_content_found)
            binding.vsExamDetailsPackage.displayedChild = 2
        }
    }

    private fun observeData() {
        // Cancelling the previous job keeps a feature-update reload from leaving two collectors
        // writing to the same views.
        observeJob?.cancel()
        observeJob = lifecycleScope.launch {
            intent?.let {
                val packageId = it.getIntExtra("PARENT_PACKAGE_ID", 0)
                viewModel.fetchExamSpecificCategories(packageId, examId.toString()).collectLatest{ message ->
                    when (message) {
                        is Resource.Success -> {
                            binding.vsExamDetailsPackage.displayedChild = 0
                            populateTabs(message.data)
                        }

                        is Resource.Error -> {
                            // The empty message is shown only when the device is online; offline,
                            // the current child stays visible.
                            if (Utils.isInternetConnected()) {
                                binding.embExamDetailsPackage.tvEmptyListHeading.visibility = View.GONE
                                binding.embExamDetailsPackage.tvEmptyListLabel.text = resources.getText(R.string.no_content_found)
                                binding.vsExamDetailsPackage.displayedChild = 2
                            }
                            if (isLiveDoubtEnabled) binding.fabDoubtRoom.visibility = View.GONE
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Puts the toolbar into selection mode: with three packages in pinnedList the title reads "3
     * Selected", the right icon follows isSelected, and each button runs its action and then
     * returns to the default toolbar.
     */
    fun showPinnedToolbar(
        isSelected: Boolean,
        pinnedList: List<PackageUiModel>,
        clearSelectionAction: () -> Unit,
        pinUnPinnedAction: () -> Unit
    ) {
        binding.tvToolbarTitle.setBackgroundColor(Utils.getColor(R.color.pinnedToolbarSelectedBg))
        binding.ibBackButton.setBackgroundColor(Utils.getColor(R.color.pinnedToolbarSelectedBg))
        binding.ibSearchButton.setBackgroundColor(Utils.getColor(R.color.pinnedToolbarSelectedBg))

        binding.tvToolbarTitle.text = pinnedList.size.toString() + " Selected"
        binding.ibBackButton.setImageResource(R.drawable.ic_pin_cross)
        if (isSelected) {
            binding.ibSearchButton.setImageResource(R.drawable.ic_pinned)
        } else {
            binding.ibSearchButton.setImageResource(R.drawable.ic_unpin)
        }
        binding.ibSearchButton.setOnClickListener {
            pinUnPinnedAction.invoke()
            showDefaultToolbar()
        }
        binding.ibBackButton.setOnClickListener {
            clearSelectionAction.invoke()
            showDefaultToolbar()
        }

    }

    /**
     * Restores the colors, title, icons and both click listeners, since pinned mode replaces the
     * listeners and they stay replaced until this runs.
     */
    fun showDefaultToolbar() {
        binding.tvToolbarTitle.setBackgroundColor(Utils.getColor(R.color.navigationDrawerBgColor))
        binding.ibBackButton.setBackgroundColor(Utils.getColor(R.color.navigationDrawerBgColor))
        binding.ibSearchButton.setBackgroundColor(Utils.getColor(R.color.navigationDrawerBgColor))

        binding.tvToolbarTitle.text = examName
        binding.ibBackButton.setImageResource(R.drawable.ic_back_search)
        binding.ibBackButton.setOnClickListener {
            onBackPressed()
        }
        binding.ibSearchButton.setImageResource(R.drawable.ic_search)
        binding.ibSearchButton.setOnClickListener {
            startActivity(
                Intent(this, ContentSearchActivity::class.java)
            )
        }
    }

    /**
     * The dispatcher may call this from another thread, so the reload is moved onto the UI thread
     * before it touches views or lifecycleScope.
     */
    override fun onEvent(taskName: String?, data: Any?) {
        if ("app_feature_update_task" == taskName) {
            runOnUiThread {
                handleFeatureUpdate()
            }
        }
    }


    /** The app's feature data changed: the exam's categories are loaded again. */
    private fun handleFeatureUpdate() {
        observeData()
    }

    /**
     * Takes only the first emission of each flow, with null treated as an empty list, then sets
     * the selection to false for every listed package whose packageId is not null, and resets the
     * toolbar. The map is run only for its side effects.
     */
    fun clearSelection(category: PackageCategories) {
        lifecycleScope.launch {
            val pinned = viewModel.getSelectPinnedChildPackageList(
                parentPackageId,
                category,
                true,
                examId.toString(),
                true,
            ).firstOrNull() ?: emptyList()

            val unpinned = viewModel.getSelectPinnedChildLiveClassesPackageList(
                parentPackageId,
                category,
                true,
                examId.toString(),
                true,
            ).firstOrNull() ?: emptyList()
            // Child packages and live-class packages are merged so one pass clears both kinds.
            val updatePackages = (pinned + unpinned)
            updatePackages.map { ExamDetailPackageListingItemUIModel ->
                ExamDetailPackageListingItemUIModel.packageId?.let { packageId ->
                    viewModel.updatePinnedPackageSelection(
                        category,
                        parentPackageId,
                        packageId,
                        false,
                        examId.toString(),
                        true
                    )
                }
            }
            showDefaultToolbar()
        }
    }

    companion object

}
