/*
 * Shows the packages under one parent package for an exam as one vertical list made of stacked
 * section adapters: a search header, pinned and today's live classes, pinned courses, a
 * coming-soon row and the paged courses. After the view is created, the fragment reads its
 * arguments, wires the list and its click handlers, and then starts view-model flows that feed
 * each adapter. Each adapter's load states are turned into a per-section count in the view model's
 * section map, and the map's observer decides which sections stay and which view-flipper child is
 * displayed. A tap either opens a package or, while a pin selection is pending, changes that
 * selection, which is then confirmed or cancelled through toolbar callbacks on the host activity.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages

import com.cynerix.analytics.Analytics
import android.content.Intent
import android.os.Bundle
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
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.ui.listing.ScrollLayoutSuppressor
import com.cynerix.db.ContentDatabase
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.comingsoonsection.ComingSoonSectionActivity
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ComingSoonAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.SeparatorAdapter
import com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel.ExamDetailPackageListingViewModel
import com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel.ExamDetailPackageListingViewModelFactory
import com.cynerix.manager.BackgroundWorkManager
import com.cynerix.modules.search.content.ContentSearchActivity
import com.cynerix.utils.InfoBottomSheet
import com.cynerix.utils.NotifyMeDialog
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.widget.TooltipPopup
import com.cynerix.app.databinding.ExamDetailPackageListingBinding
import com.cynerix.utils.MessageHelper
import androidx.paging.PagingData
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * The host must be an ExamDetailPackagesListingActivity: the toolbar and coachmark code casts
 * requireActivity() to it and throws ClassCastException under any other host.
 */
class ExamDetailPackageListingFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold the view
     * hierarchy between those calls.
     */
    private var binding: ExamDetailPackageListingBinding? = null

    /**
     * The factory lambda reads the injected use case and mappers, so vm must not be touched before
     * injection in onCreate. Missing arguments are replaced by an empty Bundle.
     */
    private val vm: ExamDetailPackageListingViewModel by viewModels {
        ExamDetailPackageListingViewModelFactory(
            this,
            myContentUseCase,
            childPackageUIMapper,
            liveClassesPackageUIMapper,
            arguments ?: Bundle()
        )
    }


    /**
     * Throws if used before onCreateView or after onDestroyView.
     */
    private val rcvBinding: ExamDetailPackageListingBinding
        get() = binding!!

    /**
     * Replaced in readArguments, and an unknown tag also falls back to LIVE_CLASS. It decides
     * which flows and which scroll listener observeDataFromDb installs, and it is part of every
     * pin and selection write.
     */
    private var packageCategory: PackageCategories = PackageCategories.LIVE_CLASS

    private val separatorAdapter: SeparatorAdapter = SeparatorAdapter()
    internal val liveClassesPinPackagesAdapter = ContentPagingAdapter("liveClassesPinPackagesAdapter")
    internal val liveClassesAdapter = ContentPagingAdapter("liveClassesAdapter")
    private val comingSoonAdapter: ComingSoonAdapter = ComingSoonAdapter()
    internal val coursesAdapter: ContentPagingAdapter = ContentPagingAdapter("coursesAdapter")
    internal val pinCoursesAdapter: ContentPagingAdapter = ContentPagingAdapter("pinCoursesAdapter")
    /**
     * Set in readArguments to 5 on tablets and 3 otherwise, and it stays 0 when there are no
     * arguments. It is the page size requested for coming soon and the count that marks that
     * section as filled.
     */
    private var spanCount: Int = 0
    /**
     * The order here fixes adapter positions: the separator is at 0, then pinned live classes,
     * live classes, pinned courses, the coming-soon row and the courses. The coming-soon row
     * therefore sits at live + pinned live + pinned courses + 1. For example, with 2 pinned live
     * classes, 3 live classes and 1 pinned course it is at 2+3+1+1 = 7.
     */
    private val concatAdapter = ConcatAdapter(
        separatorAdapter,
        liveClassesPinPackagesAdapter,
        liveClassesAdapter,
        pinCoursesAdapter,
        comingSoonAdapter,
        coursesAdapter
    )
    private var parentPackageId: Int = 0
    private var examId: Int = 0
    /**
     * Counts scroll-to-top jumps made when coming soon appears. The check allows values 0, 1 and
     * 2, so at most three jumps happen per fragment instance.
     */
    private var comingSoonScrollCount: Int = 0
    /**
     * Item count of the pinned live-classes adapter, refreshed on every load-state emission and
     * used in the three-pin limit in pinSelectionAction.
     */
    internal var pinnedCount: Int = 0
    /**
     * Item count of the pinned-courses adapter, refreshed the same way and used in the same limit.
     */
    internal var pinnedCourseCount: Int = 0

    /**
     * Live classes currently marked for pin or unpin selection, mirrored from a view-model flow so
     * that savePinnedChanges can clear them without suspending.
     */
    private var pinnedItems = listOf<PackageUiModel>()
    /**
     * Courses currently marked for selection, mirrored from a view-model flow for the same reason.
     */
    private var items = listOf<PackageUiModel>()
    /**
     * This flag and the string and id fields below are only forwarded as intent extras or
     * analytics values when a package is opened.
     */
    private var liveDoubtEnabled: Boolean = false
    private var products: String = ""
    private var courses: String = ""
    private var isBatch: Boolean = false
    private var mainParentPackageId = 0
    private var parentPackageName: String = ""
    private var examName: String = ""

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    @Inject
    lateinit var childPackageUIMapper: ChildPackageUIMapper

    @Inject
    lateinit var liveClassesPackageUIMapper: LiveClassesPackageUIMapper

    @Inject
    lateinit var workManager: BackgroundWorkManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before vm is first read, because the factory uses the injected fields.
        // onCreate runs before onViewCreated, where vm is first used.
        MainApp.getInstance().getAppComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = ExamDetailPackageListingBinding.inflate(inflater, container, false)
        return rcvBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Clears any pending pin selection and restores the default toolbar before state is saved.
        // onStop does the same, so a selection does not outlive the fragment leaving the
        // foreground.
        savePinnedChanges()
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        clearPendingState()
        savePinnedChanges()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run first, because every query and branch in observeDataFromDb uses the category
        // and ids set here.
        readArguments()
        setupRecyclerView()
        attachListeners()
        // Runs last, so the flows start with the arguments already read and the adapters already
        // attached to the list.
        observeDataFromDb()
    }

    private fun observeDataFromDb() {
        // Schedules background work on every positive count emission, so it can be requested more
        // than once.
        vm.countLiveData.observe(viewLifecycleOwner) { count ->
            if (count != null && count > 0)
                workManager.scheduleWork()
        }

        // Each launchWhenStarted block is tied to the view lifecycle: collection pauses while the
        // view is stopped and ends when the view is destroyed. collectLatest drops the handling of
        // an older emission when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.fetchChildPackages(parentPackageId, packageCategory, examId.toString())
                .collectLatest { packages ->
                    coursesAdapter.submitData(packages)
                }
        }
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            // The pinned courses come as a plain list and are wrapped in a static PagingData, so
            // pinCoursesAdapter never loads further pages.
            vm.fetchPinnedCourseList(parentPackageId, packageCategory, true, examId.toString(), true)
                .collectLatest { packages ->
                    pinCoursesAdapter.submitData(PagingData.from(packages))
                }
        }
        // Today's live classes are loaded only for LIVE_CLASS. In other categories
        // liveClassesAdapter stays empty, and its item count of 0 keeps the position arithmetic
        // valid.
        if (packageCategory == PackageCategories.LIVE_CLASS) {
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                vm.fetchTodayLiveClasses(parentPackageId, examId.toString(), false)
                    .collectLatest { packages ->
                        liveClassesAdapter.submitData(packages)
                    }
            }
        }
        // Mirrors the selected live classes into pinnedItems, with a null emission treated as an
        // empty selection.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.getSelectPinnedChildLiveClassesPackageList(parentPackageId, packageCategory, true, examId.toString(), true)
                .collectLatest { selected ->
                    pinnedItems = selected ?: emptyList()
                }
        }
        // Mirrors the selected courses into items, with a null emission treated as an empty
        // selection.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            vm.getSelectPinnedChildPackageList(parentPackageId, packageCategory, true, examId.toString(), true)
                .collectLatest { selected ->
                    items = selected ?: emptyList()
                }
        }
        // The courses section reports into CHILD_PACKAGES in every category. The other section
        // reporters below are started only in the LIVE_CLASS branch.
        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            coursesAdapter.loadStateFlow.collectLatest { states ->
                updateSectionState(states, SectionCategories.CHILD_PACKAGES, coursesAdapter)
            }
        }
        if (packageCategory == PackageCategories.LIVE_CLASS) {
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                vm.getPinnedChildLiveClassesPackageList(parentPackageId, packageCategory, true, examId.toString(), true)
                    .collectLatest { packages ->
                        liveClassesPinPackagesAdapter.submitData(PagingData.from(packages))
                    }
            }
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                liveClassesAdapter.loadStateFlow.collectLatest { states ->
                    updateSectionState(states, SectionCategories.LIVE_CLASSES, liveClassesAdapter)
                }
            }
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // pinnedCount is updated before the state is reported, so the pin limit uses the
                // size from the latest emission.
                liveClassesPinPackagesAdapter.loadStateFlow.collectLatest { states ->
                    pinnedCount = liveClassesPinPackagesAdapter.itemCount
                    updateSectionState(states, SectionCategories.PINNED_LIVE_CLASSES, liveClassesPinPackagesAdapter)
                }
            }
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                // Reports CHILD_PINNED_PACKAGES and refreshes pinnedCourseCount. Both happen only
                // for LIVE_CLASS, so in other categories pinnedCourseCount stays 0.
                pinCoursesAdapter.loadStateFlow.collectLatest { states ->
                    pinnedCourseCount = pinCoursesAdapter.itemCount
                    updateSectionState(states, SectionCategories.CHILD_PINNED_PACKAGES, pinCoursesAdapter)
                }
            }

            // The listener is added only for a LinearLayoutManager, which includes
            // GridLayoutManager as a subclass. scroll is captured to read visible positions later.
            val scroll = rcvBinding.recyclerView.layoutManager
            if (scroll is LinearLayoutManager) {
                rcvBinding.recyclerView.addOnScrollListener(object :
                    RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)

                        // dy is negative when scrolling up. Only an upward step of more than 200
                        // pixels in one callback launches the suppressor, on the fragment's
                        // lifecycle scope.
                        if (dy < -200) {
                            lifecycleScope.launch { ScrollLayoutSuppressor(recyclerView).suppressBriefly() }
                        }
                        // canScrollVertically(1) is false once the list bottom is reached, which
                        // asks the courses adapter for its next page. This can fire on every
                        // scroll callback while the list stays at the bottom.
                        if (!recyclerView.canScrollVertically(1)) {
                            coursesAdapter.loadNextPage()
                        }
                        // Despite its name, this holds the last visible position. The check below
                        // is true when the coming-soon row is the bottom-most visible row, for
                        // example position 7 in the layout described for concatAdapter.
                        val firstVisibleItemPosition = scroll.findLastVisibleItemPosition()
                        if (firstVisibleItemPosition > -1 && firstVisibleItemPosition == (liveClassesAdapter.itemCount +
                                    liveClassesPinPackagesAdapter.itemCount +
                                    pinCoursesAdapter.itemCount +
                                    1) && packageCategory == PackageCategories.LIVE_CLASS
                        ) {
                            // After the coming-soon adapter has been removed from the list for
                            // having no items, this path never fetches again.
                            if (concatAdapter.adapters.contains(comingSoonAdapter)) {
                                val sections = vm.sectionMapLiveData.value
                                // A fetch starts only while COMING_SOON has not been reported. A
                                // null map skips the fetch here, whereas the delayed path below
                                // fetches when the map is null.
                                if (sections != null && !sections.containsKey(SectionCategories.COMING_SOON)) {
                                    fetchComingSoonData()
                                }
                            }
                        }
                    }
                })
            }
            // A single title row is submitted at once so that the coming-soon row exists. After 2
            // s a fetch is tried. If the row has no laid-out view then, fetchComingSoonData does
            // nothing, and the scroll listener tries again once the row becomes visible.
            viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                comingSoonAdapter.submitList(listOf(getString(R.string.coming_soon)))
                delay(2000)
                if (concatAdapter.adapters.contains(comingSoonAdapter)) {
                    if (vm.sectionMapLiveData.value != null) {
                        val sections = vm.sectionMapLiveData.value
                        if (sections != null && !sections.containsKey(SectionCategories.COMING_SOON)) {
                            fetchComingSoonData()
                        }
                    } else {
                        fetchComingSoonData()
                    }
                }
            }
        }
        // Non-live categories get the same upward-step and bottom-paging handling, without the
        // coming-soon logic.
        if (packageCategory != PackageCategories.LIVE_CLASS && rcvBinding.recyclerView.layoutManager is LinearLayoutManager) {
            rcvBinding.recyclerView.addOnScrollListener(object :
                RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    if (dy < -200) {
                        lifecycleScope.launch { ScrollLayoutSuppressor(recyclerView).suppressBriefly() }
                    }
                    if (!recyclerView.canScrollVertically(1)) {
                        coursesAdapter.loadNextPage()
                    }
                }
            })
        }


        // Reacts to every change of the section map. The !! assumes the view model never posts a
        // null map.
        vm.sectionMapLiveData.observe(viewLifecycleOwner) { sectionsKey ->
            updateSectionVisibility(sectionsKey!!)
        }
    }

    /**
     * The map values are a positive item count, -1 for an error or -2 for an empty section whose
     * paging ended, as written by updateSectionState. Every entry runs its section's side effect,
     * and then the flipper child is chosen once for the whole map.
     */
    private fun updateSectionVisibility(sectionsKey: HashMap<SectionCategories, Int>) {
        var hasContent = false
        val iterator: MutableIterator<MutableMap.MutableEntry<SectionCategories, Int>> =
            sectionsKey.entries.iterator()
        // HashMap iteration order is unspecified and does not follow insertion order.
        while (iterator.hasNext()) {
            val items: Map.Entry<SectionCategories, Int> = iterator.next()
            // Whenever the device reports internet and any entry is zero or negative, the error
            // text is reset to the generic message. This happens independently of which flipper
            // child is shown afterwards.
            if (Utils.isInternetAvailable() && items.value <= 0)
                rcvBinding.errorLayout.errorMessage.setText(getString(R.string.something_went_wrong))
            when (items.key) {
                SectionCategories.LIVE_CLASSES -> {
                    // Once live classes have items and the two course adapters hold exactly one
                    // row between them (for example 1 pinned course and no courses), the courses
                    // adapter is removed from the list for the rest of this view.
                    if (items.value > 0 &&
                        coursesAdapter.itemCount + pinCoursesAdapter.itemCount == 1
                    ) {
                        showPurchaseCoachmark(false)
                        concatAdapter.removeAdapter(coursesAdapter)
                    }
                }

                SectionCategories.COMING_SOON -> {
                    // -1 and -2 mean failure or emptiness. Any other value is a count that can
                    // reveal the section.
                    if (items.value != -2 && items.value != -1) {
                        // Exactly spanCount items, for example 3 on a phone, marks the section
                        // visible and stops its loading state. The inner adapter is rebound first
                        // if it was still loading.
                        if (items.value == spanCount && !comingSoonAdapter.isSectionVisible()) {
                            if (comingSoonAdapter.isLoading()) {
                                comingSoonAdapter.contentAdapter.notifyDataSetChanged()
                            }
                            comingSoonAdapter.setLoading(false)
                            comingSoonAdapter.setSectionVisible(true)
                            showPurchaseCoachmark(true)
                            updateComingSoonUi()
                        }
                    } else if (comingSoonAdapter.isLoading() && !comingSoonAdapter.isSectionVisible()) {
                        lifecycleScope.launchWhenStarted {
                            delay(900)
                            if (comingSoonAdapter.contentAdapter.itemCount == 0) {
                                concatAdapter.removeAdapter(comingSoonAdapter)
                                comingSoonAdapter.setLoading(false)
                                comingSoonAdapter.setSectionVisible(false)
                                if (vm.selectedPackageIds.isEmpty()) {

                                    showPurchaseCoachmark(false)

                                }
                            }
                        }
                    }

                    // Any positive count reveals the section if the exact-span branch above has
                    // not already done so. The list jumps to the top at most three times in all.
                    if (items.value > 0 && !comingSoonAdapter.isSectionVisible()) {
                        if (comingSoonAdapter.isLoading()) {
                            comingSoonAdapter.contentAdapter.notifyDataSetChanged()
                        }
                        comingSoonAdapter.setLoading(false)
                        comingSoonAdapter.setSectionVisible(true)
                        showPurchaseCoachmark(true)
                        if (comingSoonScrollCount <= 2) {
                            rcvBinding.recyclerView.scrollToPosition(0)
                            comingSoonScrollCount++
                        }
                    }
                }

                SectionCategories.CHILD_PINNED_PACKAGES -> {
                    // Every report for pinned courses rebinds the whole pinned-courses adapter.
                    pinCoursesAdapter.notifyDataSetChanged()
                }

                SectionCategories.PINNED_LIVE_CLASSES -> {
                    liveClassesPinPackagesAdapter.notifyDataSetChanged()
                }

                else -> {}
            }

            // Once any entry meets the condition, the empty state is shown
            hasContent = hasContent || when (packageCategory) {
                // For LIVE_CLASS the flag becomes true only while handling the CHILD_PACKAGES
                // entry. At that point pinned courses, pinned live classes, live classes and
                // coming soon must all be present and negative, and the courses value must be zero
                // or below. The ?: 0 defaults never apply, because each key is checked with
                // containsKey first.
                PackageCategories.LIVE_CLASS -> {
                    items.key == SectionCategories.CHILD_PACKAGES
                            && sectionsKey.containsKey(SectionCategories.CHILD_PINNED_PACKAGES) && (sectionsKey[SectionCategories.CHILD_PINNED_PACKAGES] ?: 0) < 0
                            && sectionsKey.containsKey(SectionCategories.PINNED_LIVE_CLASSES) && (sectionsKey[SectionCategories.PINNED_LIVE_CLASSES] ?: 0) < 0
                            && sectionsKey.containsKey(SectionCategories.LIVE_CLASSES) && (sectionsKey[SectionCategories.LIVE_CLASSES] ?: 0) < 0
                            && sectionsKey.containsKey(SectionCategories.COMING_SOON) && (sectionsKey[SectionCategories.COMING_SOON] ?: 0) < 0
                            && items.value <= 0
                }

                else -> {
                    // For other categories only the courses, pinned courses and pinned live
                    // classes entries count, and both pinned keys must be present and negative.
                    // This fragment writes those two keys only in the LIVE_CLASS branch.
                    items.key == SectionCategories.CHILD_PACKAGES
                            && items.value <= 0
                            && sectionsKey.containsKey(SectionCategories.CHILD_PINNED_PACKAGES) && (sectionsKey[SectionCategories.CHILD_PINNED_PACKAGES] ?: 0) < 0
                            && sectionsKey.containsKey(SectionCategories.PINNED_LIVE_CLASSES) && (sectionsKey[SectionCategories.PINNED_LIVE_CLASSES] ?: 0) < 0
                }
            }
        }

        // Child 1 is shown unless an entry met the condition above; in that case child 2 is
        // shown. The coachmark check runs 500 ms later on the main handler.
        if (!hasContent) {
            // The delayed check is posted to the app's main handler and reads the selection and
            // the coming-soon item count as they are 500 ms later.
            rcvBinding.viewFlipper.setDisplayedChild(1)
            MainApp.getInstance().getMainHandler().postDelayed({
                if (vm.selectedPackageIds.isEmpty() && comingSoonAdapter.itemCount <= 0) {
                    showPurchaseCoachmark(false)
                }
            }, 500L)
        } else rcvBinding.viewFlipper.setDisplayedChild(2)
    }

    /**
     * The keys read here must match the ones written by newInstance. Without arguments, every
     * field, spanCount included, keeps its default.
     */
    private fun readArguments() {
        arguments?.let { args ->
            packageCategory = PackageCategories.findByTag(
                args.getString("PACKAGE_CATEGORY").orEmpty()
            ) ?: PackageCategories.LIVE_CLASS
            parentPackageId = args.getInt("PARENT_PACKAGE_ID", 0)
            mainParentPackageId = args.getInt("INTENT_MAIN_PARENT_PACKAGE_ID", 0)
            isBatch = args.getBoolean("IS_BATCH", false)
            examId = args.getInt("EXAM_ID", 0)
            liveDoubtEnabled = args.getBoolean("isLiveDoubtEnabled", false)
            products = args.getString("INTENT_PRODUCTS", "")
            courses = args.getString("INTENT_COURSES", "")
            parentPackageName = args.getString("INTENT_MAIN_PARENT_PACKAGE_NAME", "")
            examName = args.getString("EXAM_NAME", "")
            // Reads a boolean resource to choose between the tablet and phone span counts.
            spanCount = if (requireActivity().resources.getBoolean(R.bool.isTablet)) 5 else 3
        }
    }

    private fun setupRecyclerView() {
        rcvBinding.recyclerView.apply {
            // Only the adapter is set here. The layout manager that observeDataFromDb inspects is
            // not assigned in this method.
            adapter = concatAdapter
        }
        (rcvBinding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // The single placeholder element gives the separator exactly one row, which is the +1 in
        // the coming-soon position.
        separatorAdapter.submitList(listOf("Separator"))
        separatorAdapter.setOnSearchClick {
            requireActivity().startActivity(
                Intent(
                    requireContext(),
                    ContentSearchActivity::class.java
                )
            )
        }
    }

    private fun attachListeners() {

        // Opens the info bottom sheet on the activity's fragment manager with an empty tag.
        coursesAdapter.setOnInfoClickListener {
            requireActivity().supportFragmentManager.let {
                InfoBottomSheet().show(
                    it,
                    ""
                )
            }
        }

        coursesAdapter.setOnTooltipClickListener {
            TooltipPopup(
                activity,
                requireActivity().layoutInflater.inflate(
                    R.layout.tooltip_basic,
                    null
                ),
                it,
                resources.getString(R.string.full_length_live_test_tool_tip),
                Gravity.BOTTOM
            ).show()
        }

        // openOrSelectPackage suspends to read the selection flows, so every tap handler launches
        // it. The unpinned lists pass true and the pinned lists pass false, which chooses pin or
        // unpin selection.
        liveClassesAdapter.setOnItemClick {
            clearPendingState()
            lifecycleScope.launchWhenStarted { openOrSelectPackage(it, true) }
        }
        liveClassesAdapter.setOnItemLongClickListener {
        }
        coursesAdapter.setOnItemLongClickListener {
        }
        coursesAdapter.setOnItemClick {
            clearPendingState()
            lifecycleScope.launchWhenStarted { openOrSelectPackage(it, true) }
        }
        liveClassesPinPackagesAdapter.setOnItemLongClickListener {
        }
        pinCoursesAdapter.setOnItemLongClickListener {
        }
        pinCoursesAdapter.setOnItemClick {
            clearPendingState()
            lifecycleScope.launchWhenStarted { openOrSelectPackage(it, false) }
        }
        liveClassesPinPackagesAdapter.setOnItemClick {
            clearPendingState()
            lifecycleScope.launchWhenStarted { openOrSelectPackage(it, false) }
        }
        // Notify-me taps from all four list adapters go to the same dialog handler.
        pinCoursesAdapter.setOnNotifyMeClickListener {
            clearPendingState()
            onNotifyMeClick(it)
        }
        liveClassesPinPackagesAdapter.setOnNotifyMeClickListener {
            clearPendingState()
            onNotifyMeClick(it)
        }
        // The favourite action on every list runs toggleFavorite, which changes the pinned state
        // directly rather than the selection.
        pinCoursesAdapter.setOnFavouriteClickListener {
            clearPendingState()
            toggleFavorite(it)
        }
        liveClassesPinPackagesAdapter.setOnFavouriteClickListener {
            clearPendingState()
            toggleFavorite(it)
        }
        liveClassesAdapter.setOnFavouriteClickListener {
            clearPendingState()
            toggleFavorite(it)
        }
        coursesAdapter.setOnFavouriteClickListener {
            clearPendingState()
            toggleFavorite(it)
        }
        // The retry button is a method reference, so it needs no lambda capturing the binding.
        rcvBinding.errorLayout.retryButton.setOnClickListener(this::onRetryClick)
        liveClassesAdapter.setOnNotifyMeClickListener {
            clearPendingState()
            onNotifyMeClick(it)
        }
        coursesAdapter.setOnNotifyMeClickListener {
            clearPendingState()
            onNotifyMeClick(it)
        }

    }

    /**
     * A tap on a course: the package opens only when no pin selection is pending; otherwise the tap
     * goes to the pin selection (or, from the pinned rows, the unpin selection).
     */
    private suspend fun openOrSelectPackage(item: PackageUiModel, pin: Boolean) {
        // firstOrNull takes the current snapshot of each selection flow. Any selected course or
        // live class sends the tap into selection mode instead of opening the package.
        val selectedCourses = vm.getSelectPinnedChildPackageList(parentPackageId, packageCategory, true, examId.toString(), true)
            .firstOrNull().orEmpty()
        val selectedLiveClasses = vm.getSelectPinnedChildLiveClassesPackageList(parentPackageId, packageCategory, true, examId.toString(), true)
            .firstOrNull().orEmpty()
        if ((selectedCourses + selectedLiveClasses).isNotEmpty()) {
            if (pin) pinSelectionAction(item) else unPinSelectionAction(item)
            return
        }
        // Batch screens report a batch click with the parent package details. Other screens report
        // a package open with "exam_view" and the pin flag.
        if (isBatch) {
            Analytics.trackBatchPackageClick(mainParentPackageId, parentPackageName, examName, item.packageId ?: 0)
        } else {
            Analytics.trackPackageOpened(item.packageId ?: 0, item.title, item.category, "exam_view", pin)
        }
        // A package without an intent shows an error toast instead of navigating. Otherwise the
        // screen's context is passed on as extras.
        val intent = item.getIntent(requireContext())
        if (intent != null) {
            requireActivity().startActivity(
                intent.putExtra("isLiveDoubtEnabled", liveDoubtEnabled)
                    .putExtra("INTENT_PRODUCTS", products)
                    .putExtra("INTENT_COURSES", courses)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                    .putExtra("IS_BATCH", isBatch)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", parentPackageName)
            )
        } else {
            ToastHelper.show(
                requireActivity(),
                requireActivity().resources.getString(R.string.something_went_wrong),
                ToastType.ERROR
            )
        }
    }

    /**
     * Shows flipper child 0 and reloads the three paged sources. The pinned lists are static
     * PagingData and are not refreshed here.
     */
    private fun onRetryClick(view: View) {
        clearPendingState()
        rcvBinding.viewFlipper.setDisplayedChild(0)
        coursesAdapter.refresh()
        liveClassesAdapter.refresh()
        comingSoonAdapter.contentAdapter.refresh()
    }

    /**
     * Selection is refused while the pinned list is in unpin mode. The total is capped so that
     * selected items plus existing pins stay below 3. For example, 1 pinned live class, 1 pinned
     * course and 1 selected item add up to 3, so a further selection is rejected.
     */
    private fun pinSelectionAction(item: PackageUiModel) {
        lifecycleScope.launchWhenStarted {
            if (pinCoursesAdapter.isUnpinMode()) {
                MessageHelper.show(
                    MainApp.getInstance().applicationContext,
                    getString(R.string.un_pin_mode_selection_alert)
                )
                return@launchWhenStarted
            }

            // When item.isPinned is true, the selection flag is written false. Otherwise the limit
            // check runs and the flag is written true.
            if (item.isPinned) {
                val packageId = item.packageId ?: return@launchWhenStarted
                vm.updatePinnedPackageSelection(
                    packageCategory,
                    parentPackageId,
                    packageId,
                    false,
                    examId.toString(),
                    true
                )
                // The flows are read again after a 300 ms pause following the write, and the
                // toolbar is built from what they return then.
                delay(300)
            } else {
                val selectedPinnedList =
                    vm.getSelectPinnedChildLiveClassesPackageList(parentPackageId, packageCategory, true, examId.toString(), true).first()
                        ?: emptyList()
                val selectedItemsList =
                    vm.getSelectPinnedChildPackageList(parentPackageId, packageCategory, true, examId.toString(), true).first()
                        ?: emptyList()
                // Adds the current selections to the pinned counts mirrored from the adapters'
                // load states.
                if ((selectedPinnedList + selectedItemsList).size + pinnedCount + pinnedCourseCount >= 3) {
                    MessageHelper.show(
                        requireContext(),
                        getString(R.string.pin_selection_alert)
                    )
                    return@launchWhenStarted
                }
                coursesAdapter.setPinMode(true)
                val packageId = item.packageId ?: return@launchWhenStarted
                vm.updatePinnedPackageSelection(
                    packageCategory,
                    parentPackageId,
                    packageId,
                    true,
                    examId.toString(),
                    true
                )
                delay(300)
            }
            val updatedPinnedList =
                vm.getSelectPinnedChildLiveClassesPackageList(parentPackageId, packageCategory, true, examId.toString(), true).first()
                    ?: emptyList()
            val updatedItemsList =
                vm.getSelectPinnedChildPackageList(parentPackageId, packageCategory, true, examId.toString(), true).first()
                    ?: emptyList()
            // Shows the pinned toolbar in pin mode, or the default toolbar when nothing is
            // selected any more.
            updatePinnedValues(true, updatedPinnedList + updatedItemsList)
        }
    }

    /**
     * Finds the coming-soon row's view at its computed position and does nothing if that view is
     * not laid out yet. The inner adapter is attached on every call. Loading, click handlers and
     * load-state reporting are set up only while the row is still loading.
     */
    private fun fetchComingSoonData() {
        rcvBinding.recyclerView.layoutManager?.findViewByPosition(
            liveClassesAdapter.itemCount +
                    liveClassesPinPackagesAdapter.itemCount +
                    pinCoursesAdapter.itemCount +
                    1
        )
            ?.findViewById<RecyclerView>(R.id.comingSoonRv)
            ?.apply {
                this.adapter = comingSoonAdapter.contentAdapter
                if (comingSoonAdapter.isLoading()) {
                    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                        vm.fetchComingSoonLiveClasses(parentPackageId, false, false, spanCount, examId.toString())
                            .collectLatest { packages ->
                                // The page goes in 800 ms later, while the row still has its title.
                                delay(800)
                                // The page is submitted only while the coming-soon row still
                                // exists, meaning it was not removed for being empty.
                                if (comingSoonAdapter.itemCount > 0) comingSoonAdapter.contentAdapter.submitData(packages)
                            }
                    }

                    // Opening a coming-soon package adds the coming-soon parent id and an
                    // IS_COMING_SOON flag to the usual extras.
                    comingSoonAdapter.contentAdapter.setOnItemClick { model ->
                        clearPendingState()
                        if (isBatch)
                            Analytics.trackComingSoonBatchClick(
                                mainParentPackageId,
                                parentPackageName,
                                examName,
                                model.packageId ?: 0
                            )
                        else
                            Analytics.trackContentClick(
                                model.packageId ?: 0,
                                model.packageName,
                                model.category,
                                "exam_view",
                                true
                            )
                        val intent = model.getIntent(requireContext())
                        if (intent != null) {
                            requireActivity().startActivity(
                                intent.putExtra(
                                    "isLiveDoubtEnabled",
                                    liveDoubtEnabled
                                ).putExtra(
                                    "INTENT_PRODUCTS",
                                    products
                                ).putExtra(
                                    "INTENT_COURSES",
                                    courses
                                ).putExtra(
                                    "INTENT_MAIN_PARENT_PACKAGE_ID",
                                    mainParentPackageId
                                ).putExtra(
                                    "IS_BATCH",
                                    isBatch
                                ).putExtra(
                                    "INTENT_COMING_SOON_PARENT_PACKAGE_ID",
                                    parentPackageId
                                ).putExtra(
                                    "IS_COMING_SOON",
                                    true
                                ).putExtra(
                                    "INTENT_MAIN_PARENT_PACKAGE_NAME",
                                    parentPackageName
                                )
                            )
                        } else {
                            ToastHelper.show(
                                requireActivity(),
                                requireActivity().resources.getString(R.string.something_went_wrong),
                                ToastType.ERROR
                            )
                        }
                    }

                    // "View all" opens the coming-soon section screen. The exam name there is read
                    // from the host activity's intent, not from this fragment's EXAM_NAME
                    // argument.
                    comingSoonAdapter.setOnViewAllClickListener {
                        clearPendingState()
                        activity?.let { hostActivity ->
                            hostActivity.startActivity(
                                ComingSoonSectionActivity.newIntent(
                                    requireContext(),
                                    activity?.intent?.getStringExtra("EXAM_NAME") ?: "",
                                    parentPackageId,
                                    true,
                                    examId.toString()
                                )
                            )
                        }
                    }
                    // Reporting the inner adapter's states into COMING_SOON is what drives the
                    // coming-soon branches of updateSectionVisibility.
                    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
                        comingSoonAdapter.contentAdapter.loadStateFlow.collectLatest { states ->
                            updateSectionState(states, SectionCategories.COMING_SOON, comingSoonAdapter.contentAdapter)
                        }
                    }
                }
            }
    }

    /**
     * After confirmation and only with a network connection, the local status is toggled from the
     * database value: 1 becomes 0, and anything else adds the package and sets 1. The server and
     * the cache then get the opposite of item.isNotifyMe.
     */
    private fun onNotifyMeClick(item: PackageUiModel) {
        NotifyMeDialog.show(requireActivity()) { notify ->
            // False means the action was not confirmed, so nothing is written or shown.
            if (!notify) return@show
            if (Utils.isNetworkAvailable()) {
                val packageId = item.packageId.toString()
                if (ContentDatabase.getInstance().getNotifyMeStatus(packageId) == 1) {
                    ContentDatabase.getInstance().setNotifyMeStatus(packageId, 0)
                    ToastHelper.show(context, getString(R.string.notifications_are_off), ToastType.DEFAULT)
                } else {
                    ContentDatabase.getInstance().addNotifyMePackage(packageId)
                    ContentDatabase.getInstance().setNotifyMeStatus(packageId, 1)
                    ToastHelper.show(context, getString(R.string.notifications_are_on), ToastType.DEFAULT)
                }
                // The flag is sent as the string "true" or "false", built from the negated
                // isNotifyMe.
                vm.updateNotifyMeDataToServer(hashMapOf("packageId" to packageId, "flag" to "" + !item.isNotifyMe))
                vm.updateNotifyMeDataToCache(item.packageId ?: 0, !item.isNotifyMe)
            } else {
                ToastHelper.show(
                    requireActivity(),
                    requireActivity().resources.getString(R.string.no_internet_connection),
                    ToastType.ERROR
                )
            }
        }
    }

    /**
     * Pins or unpins the package directly and clears its selection flag in both cases. A new pin
     * is allowed only while fewer than 3 packages are pinned in all, so with 2 pinned the third is
     * accepted. The mode resets at the end run immediately, without waiting for the launched
     * block.
     */
    private fun toggleFavorite(
        item: PackageUiModel,
    ) {
        lifecycleScope.launchWhenStarted {
            val packageId = item.packageId ?: return@launchWhenStarted
            if (item.isPinned) {
                vm.updateCoursePinnedValue(packageCategory, parentPackageId, packageId, false, examId.toString(), true)
                vm.updatePinnedPackageSelection(packageCategory, parentPackageId, packageId, false, examId.toString(), true)
                MessageHelper.show(MainApp.getInstance().applicationContext, getString(R.string.remove_from_fav))
            } else {
                // Current pinned courses and pinned live classes are read as one-time snapshots to
                // count the existing pins.
                val pinnedItems = vm.fetchPinnedCourseList(parentPackageId, packageCategory, true, examId.toString(), true).firstOrNull().orEmpty()
                val pinnedLiveClasses = vm.getPinnedChildLiveClassesPackageList(parentPackageId, packageCategory, true, examId.toString(), true).firstOrNull().orEmpty()
                // Pinning is allowed only below 3 pins in all.
                if ((pinnedItems + pinnedLiveClasses).size < 3) {
                    vm.updateCoursePinnedValue(packageCategory, parentPackageId, packageId, true, examId.toString(), true)
                    vm.updatePinnedPackageSelection(packageCategory, parentPackageId, packageId, false, examId.toString(), true)
                    MessageHelper.show(MainApp.getInstance().applicationContext, getString(R.string.mark_as_fav))
                } else {
                    MessageHelper.show(MainApp.getInstance().applicationContext, getString(R.string.pin_selection_fav_alert))
                }
            }
        }
        coursesAdapter.setPinMode(false)
        pinCoursesAdapter.setUnpinMode(false)
    }

    private fun clearPendingState() {
    }

    private fun unPinSelectionAction(item: PackageUiModel) {
        lifecycleScope.launchWhenStarted {
            if (coursesAdapter.isPinMode()) {
                MessageHelper.show(
                    MainApp.getInstance().applicationContext,
                    getString(R.string.pin_mode_selection_alert)
                )
                return@launchWhenStarted
            }

            if (item.isPinned) {
                val packageId = item.packageId ?: return@launchWhenStarted
                vm.updatePinnedPackageSelection(
                    packageCategory,
                    parentPackageId,
                    packageId,
                    false,
                    examId.toString(),
                    true
                )
                delay(300)
            } else {
                pinCoursesAdapter.setUnpinMode(true)
                val packageId = item.packageId ?: return@launchWhenStarted
                vm.updatePinnedPackageSelection(
                    packageCategory,
                    parentPackageId,
                    packageId,
                    true,
                    examId.toString(),
                    true
                )
                delay(300)
            }
            val updatedPinnedList =
                vm.getSelectPinnedChildLiveClassesPackageList(parentPackageId, packageCategory, true, examId.toString(), true).first()
                    ?: emptyList()
            val updatedItemsList =
                vm.getSelectPinnedChildPackageList(parentPackageId, packageCategory, true, examId.toString(), true).first()
                    ?: emptyList()
            updatePinnedValues(false, updatedPinnedList + updatedItemsList)
        }
    }

    private fun updateComingSoonUi() {
        lifecycleScope.launchWhenStarted {
            vm.getComingSoonPackageCount(parentPackageId, examId.toString()).first { comingSoonItems ->
                comingSoonItems > 0
            }
        }
    }

    // Reports the section size to the view model: -1 on error, -2 for an empty section at the end of paging
    internal fun updateSectionState(
        loadStates: CombinedLoadStates,
        sectionCategory: SectionCategories,
        adapter: ContentPagingAdapter
    ) {
        // Nothing is reported while any of the three loads is in progress, so the map changes only
        // on settled states.
        if (loadStates.refresh is LoadState.Loading || loadStates.append is LoadState.Loading || loadStates.prepend is LoadState.Loading) {
            return
        }
        // An error whose message equals this exact text reports -1 even when the adapter already
        // has items.
        if ((loadStates.append as? LoadState.Error)?.error?.message == "Something went wrong" ||
            (loadStates.prepend as? LoadState.Error)?.error?.message == "Something went wrong" ||
            (loadStates.refresh as? LoadState.Error)?.error?.message == "Something went wrong"
        ) {
            vm.updateSectionMap(sectionCategory, -1)
            return
        }
        // For an empty adapter, -2 is written when paging ended and then -1 when any load failed,
        // so an error overrides emptiness. If neither applies, nothing is written.
        if (adapter.itemCount == 0) {
            if (loadStates.append.endOfPaginationReached || loadStates.refresh.endOfPaginationReached) {
                vm.updateSectionMap(sectionCategory, -2)
            }
            if (loadStates.append is LoadState.Error || loadStates.prepend is LoadState.Error || loadStates.refresh is LoadState.Error) {
                vm.updateSectionMap(sectionCategory, -1)
            }
            return
        }
        // Otherwise the live item count is reported, for example 7.
        vm.updateSectionMap(sectionCategory, adapter.itemCount)
    }

    private fun showPurchaseCoachmark(show: Boolean) {
        if (activity != null && isAdded) {
            if (packageCategory.id == (requireActivity() as ExamDetailPackagesListingActivity).selectedCategory.id) {
                if (MainApp.getInstance()
                        .getBooleanPreference("ppc_pinned_purchase_coachmark_shown", false)
                ) {
                    return
                }
                MainApp.getInstance().putBooleanPreference("ppc_pinned_purchase_coachmark_shown", true)
            }
        }
    }

    /**
     * Clears the selection flag of every mirrored selected item without changing its pinned state.
     * It then restores the default toolbar and leaves both modes. It requires an attached
     * activity.
     */
    fun savePinnedChanges() {
        val allCombinedItems = pinnedItems + items
        val updateJobs = allCombinedItems.map { item ->
            item.packageId?.let {
                vm.updatePinnedPackageSelection(
                    packageCategory,
                    parentPackageId,
                    it,
                    false,
                    examId.toString(),
                    true
                )
            }
        }

        (requireActivity() as ExamDetailPackagesListingActivity).showDefaultToolbar()
        coursesAdapter.setPinMode(false)
        pinCoursesAdapter.setUnpinMode(false)
    }


    /**
     * An empty selection ends selection mode. Otherwise the toolbar gets two callbacks: the first
     * cancels the selection and the second applies isPinned to every selected package.
     */
    private fun updatePinnedValues(isPinned: Boolean, allCombinedItems: List<PackageUiModel>) {
        if (allCombinedItems.isEmpty()) {
            (requireActivity() as ExamDetailPackagesListingActivity).showDefaultToolbar()
            coursesAdapter.setPinMode(false)
            pinCoursesAdapter.setUnpinMode(false)

            return
        }

        (requireActivity() as ExamDetailPackagesListingActivity).showPinnedToolbar(
            isPinned,
            allCombinedItems,
            {
                savePinnedChanges()
                coursesAdapter.setPinMode(false)
                pinCoursesAdapter.setUnpinMode(false)
            },
            {
                updatePinnedPackages(allCombinedItems, isPinned)
            }
        )
    }

    /**
     * Writes the pinned value and then clears the selection for each package that has an id. The
     * three-pin cap is not checked here, only when items are selected, and the success message is
     * shown only when pinning.
     */
    private fun updatePinnedPackages(
        allPackages: List<PackageUiModel>,
        isPinned: Boolean
    ) {
        allPackages.forEach { packageUiModel ->
            packageUiModel.packageId?.let {
                vm.updateCoursePinnedValue(packageCategory, parentPackageId, it, isPinned, examId.toString(), true)
                vm.updatePinnedPackageSelection(packageCategory, parentPackageId, it, false, examId.toString(), true)
            }
        }
        coursesAdapter.setPinMode(false)
        pinCoursesAdapter.setUnpinMode(false)
        if (isPinned) {
            MessageHelper.show(
                MainApp.getInstance().applicationContext,
                getString(R.string.pin_sucessfully_message)
            )
        }
    }

    companion object {
        /**
         * The bundle keys must match readArguments. examInt is stored under EXAM_ID.
         */
        fun newInstance(
            packageCategory: String,
            parentPackageId: Int,
            examInt: Int,
            isLiveDoubtEnabled: Boolean,
            products: String,
            courses: String,
            isBatch: Boolean,
            mainParentPackageId: Int,
            parentPackageName: String,
            examName: String
        ): ExamDetailPackageListingFragment {
            val fragment = ExamDetailPackageListingFragment()
            val bundle = Bundle()
            bundle.putInt("PARENT_PACKAGE_ID", parentPackageId)
            bundle.putString("PACKAGE_CATEGORY", packageCategory)
            bundle.putInt("EXAM_ID", examInt)
            bundle.putInt("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
            bundle.putBoolean("IS_BATCH", isBatch)
            bundle.putBoolean("isLiveDoubtEnabled", isLiveDoubtEnabled)
            bundle.putString("INTENT_PRODUCTS", products)
            bundle.putString("INTENT_COURSES", courses)
            bundle.putString("INTENT_MAIN_PARENT_PACKAGE_NAME", parentPackageName)
            bundle.putString("EXAM_NAME", examName)
            fragment.arguments = bundle
            return fragment
        }
    }

}
