/*
 * Builds a package listing screen as one RecyclerView whose ConcatAdapter stacks these sections in
 * order: live now, continue learning, a header, pinned live classes, live classes, pinned courses,
 * coming soon and the course list. Each section is fed by a flow from PackagesListingViewModel.
 * handleLoadStates turns each section's paging load states into one integer per section in the
 * view model's section map. checkIsInternetAvailable observes that map to show or hide sections
 * and to pick the page of the view flipper. Nested rows get their inner adapters only once their
 * row has been laid out. A tap either opens a package or, while a pin selection exists, changes
 * that selection, with the host PurchaseActivity's toolbar showing it. onCreate must inject
 * dependencies before the view model is first touched, and onViewCreated must read the arguments
 * before building the list.
 */
package com.cynerix.feature.myContent.ui.listing

import com.cynerix.analytics.Analytics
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
import androidx.paging.PagingData
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.comingsoonsection.ComingSoonSectionActivity
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ComingSoonAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.ContentPagingAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.HeaderAdapter
import com.cynerix.feature.myContent.ui.core.fragment.adapter.RecentlyViewedAdapter
import com.cynerix.feature.myContent.ui.listing.viewmodel.PackagesListingViewModel
import com.cynerix.feature.myContent.ui.listing.viewmodel.PackagesListingViewModelFactory
import com.cynerix.manager.BackgroundWorkManager
import com.cynerix.db.ContentDatabase
import com.cynerix.modules.exam.ExamDataHelper
import com.cynerix.utils.InfoBottomSheet
import com.cynerix.utils.NotifyMeDialog
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.widget.SpacingItemDecoration
import com.cynerix.widget.TooltipPopup
import com.cynerix.app.databinding.PackagesListingBinding
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import com.cynerix.feature.myContent.ui.core.mapper.ChildPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ContinueLearningUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesContentUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.ParentPackageUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.RecentlyViewedUIMapper
import com.cynerix.utils.MessageHelper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * The host activity must be a PurchaseActivity, because showPinnedCoachmark, updatePinnedValues
 * and commitPinChanges cast requireActivity() to it.
 */
class PackagesListingFragment : Fragment() {
    companion object {
        /**
         * Packs every parameter into the arguments bundle under string keys. readArguments reads
         * them back with the same keys, and the same bundle is also handed to
         * PackagesListingViewModelFactory. isChildPackage is stored under IS_PARENT_PACKAGE and
         * read into parentPackage; when it is true, the course list comes from
         * fetchParentPackageUsingId instead of fetchChildPackages.
         */
        fun newInstance(
            packageCategory: String,
            parentPackageId: Int,
            isChildPackage: Boolean,
            isFirstIndexedVisiblePage: Boolean,
            hasSingleCategory: Boolean,
            hasSingleChildPackage: Boolean,
            isExamModeEnable: Boolean,
            isBatch: Boolean,
            isLiveDoubtEnabled: Boolean,
            products: String,
            courses: String,
            mainParentPackageId: Int,
            parentPackageName: String,
            examName: String,
            mainParentPackageName: String,
            isCertificationIncluded: Boolean
        ): PackagesListingFragment {
            val packagesListingFragment = PackagesListingFragment()
            val bundle = Bundle()
            // Renaming any key here means renaming it in readArguments as well. Otherwise the
            // value silently falls back to that getter's default, which is 0, false or an empty
            // string.
            bundle.putInt("PARENT_PACKAGE_ID", parentPackageId)
            bundle.putString("PACKAGE_CATEGORY", packageCategory)
            bundle.putBoolean("IS_PARENT_PACKAGE", isChildPackage)
            bundle.putBoolean("IS_FIRST_INDEXED_VISIBLE_PAGE", isFirstIndexedVisiblePage)
            bundle.putBoolean("HAS_SINGLE_CATEGORY", hasSingleCategory)
            bundle.putBoolean("HAS_SINGLE_CHILD_PACKAGE", hasSingleChildPackage)
            bundle.putBoolean("IS_EXAM_MODE_ENABLED", isExamModeEnable)
            bundle.putBoolean("IS_BATCH", isBatch)
            // The key keeps this exact casing. It is also the intent extra name that
            // openOrSelectPackage and the coming soon click put on the package intent.
            bundle.putBoolean("isLiveDoubtEnabled", isLiveDoubtEnabled)
            bundle.putString("INTENT_PRODUCTS", products)
            bundle.putString("INTENT_COURSES", courses)
            bundle.putInt("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
            bundle.putString("PARENT_PACKAGE_NAME", parentPackageName)
            bundle.putString("EXAM_NAME", examName)
            bundle.putString("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
            // Read into certificateIncluded. Only openOrSelectPackage forwards it, as the
            // "certificate" extra; the coming soon click does not.
            bundle.putBoolean("certificate", isCertificationIncluded)
            packagesListingFragment.arguments = bundle
            return packagesListingFragment
        }
    }

    /**
     * Created lazily on first access. The factory reads the lateinit mappers and use case, so the
     * first access must come after the inject call in onCreate, or an
     * UninitializedPropertyAccessException is thrown.
     */
    internal val viewModelDelegate: PackagesListingViewModel by viewModels {
        PackagesListingViewModelFactory(
            this,
            myContentUseCase,
            parentPackageUIMapper,
            childPackageUIMapper,
            continueLearningUIMapper,
            liveClassesContentUIMapper,
            liveClassesPackageUIMapper,
            recentlyViewedUIMapper,
            this.arguments
        )
    }

    /**
     * The adapters belong to the fragment instance, not to its view, so they keep their data
     * across view re-creation. The two RecentlyViewedAdapter instances each hold a single header
     * row, and their nested contentAdapter is attached to that row's inner list later.
     */
    private val liveClassesMaterialAdapter = RecentlyViewedAdapter()
    private val continueMaterialAdapter = RecentlyViewedAdapter()
    private val headerAdapter = HeaderAdapter()
    /**
     * These two are internal, like pinCoursesAdapter, so they can be reached from outside this
     * class within the module.
     */
    internal val liveClassesPinAdapter = ContentPagingAdapter("liveClassesPinPackagesAdapter")
    internal val liveClassesAdapter = ContentPagingAdapter("liveClassesPackagesAdapter")
    private val comingSoonAdapter = ComingSoonAdapter()

    private val yourCoursesAdapter = ContentPagingAdapter("yourCoursesAdapter")
    internal val pinCoursesAdapter = ContentPagingAdapter("pinCoursesAdapter")

    /**
     * The order of this list fixes every row position the class computes. With the live class
     * layout, live now is row 0 and continue learning is row 1. Coming soon is the first row after
     * the live now, continue learning, header, pinned live class, live class and pinned course
     * rows. Reordering the list breaks fetchComingSoonData, fetchContinueLearningData and the
     * scroll listener's position check.
     */
    private val concatAdapter = ConcatAdapter(
        liveClassesMaterialAdapter,
        continueMaterialAdapter,
        headerAdapter,
        liveClassesPinAdapter,
        liveClassesAdapter,
        pinCoursesAdapter,
        comingSoonAdapter,
        yourCoursesAdapter,
    )

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    @Inject
    lateinit var recentlyViewedUIMapper: RecentlyViewedUIMapper

    @Inject
    lateinit var parentPackageUIMapper: ParentPackageUIMapper

    @Inject
    lateinit var continueLearningUIMapper: ContinueLearningUIMapper

    @Inject
    lateinit var childPackageUIMapper: ChildPackageUIMapper

    @Inject
    lateinit var liveClassesContentUIMapper: LiveClassesContentUIMapper

    /**
     * Scheduled from the recently viewed sync count observer whenever that count is positive.
     */
    @Inject
    lateinit var workManager: BackgroundWorkManager

    @Inject
    lateinit var liveClassesPackageUIMapper: LiveClassesPackageUIMapper

    /**
     * Set in onCreateView and cleared in onDestroyView. Code that runs after a delay checks it for
     * null before going through binding.
     */
    private var _binding: PackagesListingBinding? = null
    /**
     * Throws once _binding is null, so view access after onDestroyView fails.
     */
    private val binding get() = _binding!!

    /**
     * Defaults to LIVE_CLASS and stays LIVE_CLASS when the category tag argument is missing or
     * unknown to PackageCategories.findByTag.
     */
    private var packageCategory: PackageCategories = PackageCategories.LIVE_CLASS
    /**
     * Hold the latest lists emitted by getSelectPinnedChildPackageList and
     * getSelectPinnedChildLiveClassesPackageList. commitPinChanges clears the selection of every
     * package in them.
     */
    private var pinnedPackages = listOf<PackageUiModel>()
    private var pinnedContent = listOf<PackageUiModel>()

    internal var parentPackageId: Int = 0
    private var parentPackage: Boolean = false
    private var firstIndexedVisiblePage: Boolean = false
    private var hasSingleCategory: Boolean = false
    private var hasSingleChildPackage: Boolean = false
    /**
     * Passed along with the parent id to almost every view model call. It also decides "On" or
     * "Off" in the analytics events.
     */
    internal var examModeEnabled: Boolean = false
    private var batch = false
    private var liveDoubtEnabled = false
    /**
     * Stays 0 until readArguments sets it to 5 on tablets or 3 otherwise. That only happens when
     * arguments exist. It is the count passed to fetchComingSoonLiveClasses and the COMING_SOON
     * value that triggers updateComingSoonUi.
     */
    private var gridColumns = 0
    /**
     * Sizes of the latest pinned live class list and pinned course list. pinSelectionAction adds
     * them to the selection count to enforce the limit of three. pinnedLiveClassCount stays 0
     * outside the live class category because that flow is only collected there.
     */
    private var pinnedLiveClassCount = 0
    private var pinnedChildCount = 0
    /**
     * Forwarded unchanged as INTENT_PRODUCTS and INTENT_COURSES on every package intent this class
     * starts.
     */
    private var upsell_product_ids = ""
    private var upsell_Course_ids = ""
    /**
     * Both ids are 0 when their argument is absent. parentPackageId scopes every view model query,
     * and mainParentPackageId is only forwarded and tracked.
     */
    private var mainParentPackageId = 0
    private var parentPackageName: String = ""
    private var examName: String = ""
    private var mainParentPackageName: String = ""
    private var certificateIncluded = false

    /**
     * Injection must come before anything touches viewModelDelegate, since its factory reads the
     * injected fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().appComponent.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container; the fragment manager adds the returned root
        // itself.
        _binding = PackagesListingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    /**
     * Clears any pending pin selection before state is saved, so a pin selection is not kept with
     * the saved state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        commitPinChanges()
        super.onSaveInstanceState(outState)
    }

    /**
     * Leaving the screen also clears any pending pin selection and restores the host toolbar. Both
     * run before super.onStop while the activity is still reachable.
     */
    override fun onStop() {
        commitPinChanges()
        resetSelection()
        super.onStop()
    }

    /**
     * The order matters. readArguments sets batch, the category and the ids that setupRecyclerView
     * and observeDataFromDb read. The adapter must be attached before observeDataFromDb starts
     * polling rows by position.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        setupRecyclerView()
        attachListener()
        observeDataFromDb()
    }

    /**
     * When the fragment has no arguments nothing is read. Every field then keeps its default,
     * including gridColumns at 0 and the LIVE_CLASS category.
     */
    private fun readArguments() {
        // String arguments are normalized to empty strings, so later code never handles null names
        // or id lists.
        arguments?.let { bundle ->
            packageCategory = PackageCategories.findByTag(
                bundle.getString("PACKAGE_CATEGORY").orEmpty()
            ) ?: PackageCategories.LIVE_CLASS
            parentPackageId = bundle.getInt("PARENT_PACKAGE_ID", 0)
            parentPackage = bundle.getBoolean("IS_PARENT_PACKAGE")
            firstIndexedVisiblePage =
                bundle.getBoolean("IS_FIRST_INDEXED_VISIBLE_PAGE")
            hasSingleCategory = bundle.getBoolean("HAS_SINGLE_CATEGORY")
            hasSingleChildPackage = bundle.getBoolean("HAS_SINGLE_CHILD_PACKAGE")
            // Example: with R.bool.isTablet true, the coming soon row asks for 5 items and a
            // COMING_SOON count of 5 triggers updateComingSoonUi; on a phone both use 3.
            gridColumns = if (resources.getBoolean(R.bool.isTablet)) 5 else 3
            examModeEnabled = bundle.getBoolean("IS_EXAM_MODE_ENABLED")
            liveDoubtEnabled = bundle.getBoolean("isLiveDoubtEnabled", false)
            // The two-argument getString returns the empty default when the key is missing.
            upsell_product_ids = bundle.getString("INTENT_PRODUCTS", "")
            upsell_Course_ids = bundle.getString("INTENT_COURSES", "")
            mainParentPackageId = bundle.getInt("INTENT_MAIN_PARENT_PACKAGE_ID", 0)
            batch = bundle.getBoolean("IS_BATCH")
            parentPackageName = bundle.getString("PARENT_PACKAGE_NAME").orEmpty()
            examName = bundle.getString("EXAM_NAME").orEmpty()
            mainParentPackageName =
                bundle.getString("INTENT_MAIN_PARENT_PACKAGE_NAME")
                    .orEmpty()
            certificateIncluded = bundle.getBoolean("certificate")
        }
    }

    /**
     * Attaches the stacked adapter. The header row is submitted only when the listing is not a
     * batch, so in a batch headerAdapter.itemCount is 0 and every row position below it moves up
     * by one. Change animations are turned off so rows refreshed by notifyDataSetChanged are
     * rebound without a change cross-fade.
     */
    private fun setupRecyclerView() {
        binding.recyclerView.adapter = concatAdapter
        if (!batch) {
            headerAdapter.submitList(listOf(getString(R.string.your_courses)))
        }
        (binding.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    /**
     * Wires the four paging adapters. Taps on the course and live class rows go to
     * openOrSelectPackage with pin = true, and taps on the two pinned rows go with pin = false, so
     * a selection started in one group is handled as pinning or unpinning.
     */
    private fun attachListener() {
        yourCoursesAdapter.setOnItemLongClickListener {}
        liveClassesAdapter.setOnItemLongClickListener {}
        // Shows InfoBottomSheet on the activity's fragment manager with an empty tag.
        yourCoursesAdapter.setOnInfoClickListener {
            InfoBottomSheet().show(requireActivity().supportFragmentManager, "")
        }
        // The tapped view is the tooltip's anchor, and the tooltip appears below it.
        yourCoursesAdapter.setOnTooltipClickListener {
            TooltipPopup(
                activity,
                requireActivity().layoutInflater.inflate(R.layout.tooltip_basic, null),
                it,
                resources.getString(R.string.full_length_live_test_tool_tip),
                Gravity.BOTTOM
            ).show()
        }

        // openOrSelectPackage suspends while it reads the selection flows, so every tap starts its
        // own coroutine in lifecycleScope.
        yourCoursesAdapter.setOnItemClickListener {
            resetSelection()
            lifecycleScope.launch {
                openOrSelectPackage(it, true)
            }
        }

        liveClassesAdapter.setOnItemClickListener {
            resetSelection()
            lifecycleScope.launch {
                openOrSelectPackage(it, true)
            }
        }

        // Retry from the no data page runs onRefreshClick.
        binding.noData.retryButton.setOnClickListener { onRefreshClick() }
        liveClassesAdapter.setOnNotifyMeClickListener {
            resetSelection()
            notifyMeClick(it)
        }
        pinCoursesAdapter.setOnItemLongClickListener {}
        liveClassesPinAdapter.setOnItemLongClickListener {}

        // Marks the coming soon adapter as clicked, which stops fetchComingSoonData's delayed
        // submits from replacing the coming soon list after this tap.
        pinCoursesAdapter.setOnItemClickListener {
            resetSelection()
            comingSoonAdapter.setItemClicked(true)

            lifecycleScope.launch {
                openOrSelectPackage(it, false)
            }
        }

        liveClassesPinAdapter.setOnItemClickListener {
            resetSelection()
            comingSoonAdapter.setItemClicked(true)
            lifecycleScope.launch {
                openOrSelectPackage(it, false)
            }
        }

        pinCoursesAdapter.setOnNotifyMeClickListener {
            resetSelection()
            notifyMeClick(it)
        }
        liveClassesPinAdapter.setOnNotifyMeClickListener {
            resetSelection()
            notifyMeClick(it)
        }

        // Favourite taps from all four paging adapters go to the same favItem, whichever row they
        // come from.
        pinCoursesAdapter.setOnFavouriteClickListener {
            resetSelection()
            favItem(it)
        }
        liveClassesPinAdapter.setOnFavouriteClickListener {
            resetSelection()
            favItem(it)
        }

        yourCoursesAdapter.setOnFavouriteClickListener {
            resetSelection()
            favItem(it)
        }
        liveClassesAdapter.setOnFavouriteClickListener {
            resetSelection()
            favItem(it)
        }

        yourCoursesAdapter.setOnNotifyMeClickListener {
            resetSelection()
            notifyMeClick(it)
        }
    }

    /**
     * Shows the progress bar, then after 300 ms on the app's main handler switches the flipper to
     * page 0 and runs observeDataFromDb again.
     */
    private fun onRefreshClick() {
        resetSelection()
        binding.progressBar.visibility = View.VISIBLE
        MainApp.getInstance().mainHandler.postDelayed({
            this@PackagesListingFragment.let {
                // The delayed block can run after the view is destroyed. This null check stops it
                // from touching binding in that case.
                if (it._binding == null) return@let
                it.binding.viewFlipper.displayedChild = 0
                it.observeDataFromDb()
            }
        }, 300)
    }

    /**
     * Starts every data stream the screen shows. It picks the course list source, feeds live now
     * and the pinned rows, tracks the pin selections, and reports load states into the section
     * map. For the live class category it also sets up coming soon, the live now row and a
     * position-aware scroll listener. It then sets up the continue learning row and finally
     * observes the section map.
     */
    private fun observeDataFromDb() {

        // A null or non-positive count is ignored. Each positive value, for example 2, calls
        // workManager.scheduleWork again.
        viewModelDelegate.observeRecentlyViewedSyncCount().observe(viewLifecycleOwner) {
            if (it == null || it <= 0) {
                return@observe
            }
            workManager.scheduleWork()
        }

        // collectLatest cancels the pending submitData when a newer PagingData arrives, so only
        // the newest emission is handed to the adapter.
        if (parentPackage) {
            lifecycleScope.launch {
                viewModelDelegate.fetchParentPackageUsingId(parentPackageId).collectLatest { yourCoursesAdapter.submitData(it) }
            }
        } else {
            lifecycleScope.launch {
                viewModelDelegate.fetchChildPackages(parentPackageId, packageCategory, examModeEnabled)
                    .collectLatest { yourCoursesAdapter.submitData(it) }
            }
        }

        // The live now content is submitted into the nested adapter right away, even though that
        // adapter is attached to its inner RecyclerView only once the row is laid out further
        // down.
        lifecycleScope.launch {
            viewModelDelegate.fetchTodayLiveClassesContent(parentPackageId, examModeEnabled, true)
                .collectLatest { liveClassesMaterialAdapter.contentAdapter.submitData(it) }
        }

        // The size is stored before the list is wrapped in a static PagingData.from, so
        // pinSelectionAction can count pinned live classes without reading the adapter.
        if (packageCategory == PackageCategories.LIVE_CLASS) {
            lifecycleScope.launch {
                viewModelDelegate.getPinnedChildLiveClassesPackageList(parentPackageId, packageCategory, examModeEnabled, "", true)
                    .collectLatest {
                        pinnedLiveClassCount = it.size
                        liveClassesPinAdapter.submitData(PagingData.from(it))
                    }
            }
        }
        // The pinned courses fill the pinned row above the course list.
        lifecycleScope.launch {
            viewModelDelegate.fetchPinnedCourseList(parentPackageId, packageCategory, examModeEnabled, "", true)
                .collectLatest {
                    pinnedChildCount = it.size
                    pinCoursesAdapter.submitData(PagingData.from(it))
                }
        }
        // These two collectors only keep the latest selections in fields; commitPinChanges is
        // their only reader.
        lifecycleScope.launch {
            viewModelDelegate.getSelectPinnedChildPackageList(parentPackageId, packageCategory, examModeEnabled, "", true)
                .collectLatest { pinnedPackages = it }
        }

        lifecycleScope.launch {
            viewModelDelegate.getSelectPinnedChildLiveClassesPackageList(parentPackageId, packageCategory, examModeEnabled, "", true)
                .collectLatest { pinnedContent = it }
        }

        // The course list reports under CHILD_PACKAGES for every category. The remaining sections
        // report only when their collectors are started below.
        lifecycleScope.launch {
            yourCoursesAdapter.loadStateFlow.collectLatest { loadState ->
                handleLoadStates(loadState, SectionCategories.CHILD_PACKAGES, yourCoursesAdapter)
            }
        }

        // Coming soon, live now, the live class lists and the position-aware scroll listener exist
        // only for the live class category, and only when the listing is neither a parent package
        // nor a single child package.
        if (packageCategory == PackageCategories.LIVE_CLASS && !parentPackage && !hasSingleChildPackage) {
            lifecycleScope.launch {
                // Submits the section's single header row first so the row exists, then waits 2000
                // ms before trying to fill it.
                comingSoonAdapter.submitList(listOf(getString(R.string.coming_soon)))
                delay(2000)
                // The adapter is missing from the concat only after checkIsInternetAvailable
                // removed it on a -1 or -2 count with nothing loaded. A null map also leads to a
                // fetch. For example, a map of {CHILD_PACKAGES=4} has no COMING_SOON key, so
                // fetchComingSoonData runs.
                if (concatAdapter.adapters.contains(comingSoonAdapter)) {
                    val map = viewModelDelegate.observeSectionMap().value
                    if (map != null) {
                        if (!map.containsKey(SectionCategories.COMING_SOON)) {
                            fetchComingSoonData()
                        }
                    } else {
                        fetchComingSoonData()
                    }
                }
            }

            // The live now row is row 0. isReadyToRender suspends until that row's commonRv
            // exists, and the row is then looked up again because isReadyToRender only returns a
            // Boolean.
            lifecycleScope.launch {
                liveClassesMaterialAdapter.submitList(listOf(getString(R.string.live_now_small)))
                isReadyToRender(binding.recyclerView, 0, false)
                val liveNowRv = binding.recyclerView.layoutManager?.findViewByPosition(0)
                    ?.findViewById<RecyclerView>(R.id.commonRv)
                if (liveNowRv != null) {
                    // The nested list gets its spacing decoration and the content adapter that
                    // already received the live now paging data.
                    liveNowRv.addItemDecoration(SpacingItemDecoration())
                    liveNowRv.adapter = liveClassesMaterialAdapter.contentAdapter
                    // The nested adapter's load states report under LIVE_CLASSES_MATERIAL, which
                    // shows or hides the live now row in checkIsInternetAvailable.
                    if (liveClassesMaterialAdapter.hasContentAdapter()) {
                        lifecycleScope.launch { }
                        liveClassesMaterialAdapter.contentAdapter.setOnItemClickListener { }
                        lifecycleScope.launch {
                            liveClassesMaterialAdapter.contentAdapter.loadStateFlow.collectLatest { loadState ->
                                handleLoadStates(
                                    loadState, SectionCategories.LIVE_CLASSES_MATERIAL,
                                    liveClassesMaterialAdapter.contentAdapter
                                )
                            }
                        }
                    }
                }
            }

            // The listener is added only when the layout manager is a LinearLayoutManager, since
            // findFirstVisibleItemPosition comes from that class.
            val layoutManager = binding.recyclerView.layoutManager
            if (layoutManager is LinearLayoutManager) {
                binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // A negative dy means the list moved up. When one callback moves it up by
                        // more than 200 pixels,
                        // ScrollLayoutSuppressor(recyclerView).suppressBriefly() runs in a new
                        // coroutine.
                        if (dy < -200) {
                            lifecycleScope.launch { ScrollLayoutSuppressor(recyclerView).suppressBriefly() }
                        }
                        // canScrollVertically(1) is false at the bottom of the list. Every scroll
                        // callback there asks the course list for its next page.
                        if (!recyclerView.canScrollVertically(1)) {
                            yourCoursesAdapter.loadNextPage()
                        }
                        // Coming soon sits right after the live class, pinned and pinned course sections
                        val position = layoutManager.findFirstVisibleItemPosition()
                        // The sum counts every row of the live class, pinned live class and pinned
                        // course sections, and the live now, continue learning and header rows
                        // above them where present. For example, 4 + 2 + 1 rows below all three
                        // put coming soon at position 10.
                        if (position > -1 && position == liveClassesAdapter.itemCount + liveClassesPinAdapter.itemCount +
                            pinCoursesAdapter.itemCount + liveClassesMaterialAdapter.itemCount + continueMaterialAdapter.itemCount +
                            headerAdapter.itemCount && packageCategory == PackageCategories.LIVE_CLASS
                        ) {
                            // Fetches only when a map exists and has no COMING_SOON key. The 0
                            // written right after adds that key, so later scrolls past the same
                            // position don't fetch again.
                            if (concatAdapter.adapters.contains(comingSoonAdapter)) {
                                val map = viewModelDelegate.observeSectionMap().value
                                if (map != null && !map.containsKey(SectionCategories.COMING_SOON)) {
                                    fetchComingSoonData()
                                    // Writing 0 also makes the section map observer run
                                    // checkIsInternetAvailable. In that pass COMING_SOON neither
                                    // shows the section nor removes it.
                                    viewModelDelegate.updateSectionMap(SectionCategories.COMING_SOON, 0)
                                }
                            }
                        }
                    }
                })
            }

            // The live class list and its pinned and pinned course load states are collected only
            // in this category. Each reports under its own SectionCategories key.
            lifecycleScope.launch {
                viewModelDelegate.fetchTodayLiveClasses(parentPackageId, examModeEnabled, false)
                    .collectLatest { liveClassesAdapter.submitData(it) }
            }

            lifecycleScope.launch {
                liveClassesAdapter.loadStateFlow.collectLatest { loadState ->
                    handleLoadStates(loadState, SectionCategories.LIVE_CLASSES, liveClassesAdapter)
                }
            }

            lifecycleScope.launch {
                liveClassesPinAdapter.loadStateFlow.collectLatest { loadState ->
                    handleLoadStates(loadState, SectionCategories.PINNED_LIVE_CLASSES, liveClassesPinAdapter)
                }
            }

            lifecycleScope.launch {
                pinCoursesAdapter.loadStateFlow.collectLatest { loadState ->
                    handleLoadStates(loadState, SectionCategories.CHILD_PINNED_PACKAGES, pinCoursesAdapter)
                }
            }
        }

        // Other categories get a listener whose only job is to load the next course page at the
        // bottom of the list.
        if (packageCategory != PackageCategories.LIVE_CLASS && binding.recyclerView.layoutManager is LinearLayoutManager) {
            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    if (dy < -200) {
                        lifecycleScope.launch { }
                    }
                    if (!recyclerView.canScrollVertically(1)) {
                        yourCoursesAdapter.loadNextPage()
                    }
                }
            })
        }

        // The section type comes from the host activity's intent, not from the fragment arguments,
        // and is 0 when absent.
        val sectionTypeId =
            requireActivity().intent.getIntExtra("SECTION_TYPE_ID", 0)
        // The continue learning row is skipped for parent packages, single child packages, the
        // batch packages section and 3D models.
        if (!parentPackage && !hasSingleChildPackage && sectionTypeId != SectionCategories.BATCH_PACKAGES.id && packageCategory != PackageCategories.MODELS_3D) {
            lifecycleScope.launch {
                continueMaterialAdapter.submitList(listOf(getString(R.string.continue_from_where_you_left)))
                // Its row is 1 in the live class category, because the live now row holds row 0
                // there under the same conditions, and 0 elsewhere. The row is found again after
                // waiting, as with live now.
                isReadyToRender(
                    binding.recyclerView,
                    if (packageCategory == PackageCategories.LIVE_CLASS) 1 else 0,
                    false
                )
                val continueLearningrv = binding.recyclerView.layoutManager?.findViewByPosition(
                    if (packageCategory == PackageCategories.LIVE_CLASS) 1 else 0
                )?.findViewById<RecyclerView>(R.id.commonRv)
                if (continueLearningrv != null) {
                    continueLearningrv.addItemDecoration(
                        SpacingItemDecoration()
                    )
                    // The inner list gets the content adapter only if one exists. Data is fetched
                    // here only for the first indexed visible page.
                    if (continueMaterialAdapter.hasContentAdapter()) {
                        continueLearningrv.adapter = continueMaterialAdapter.contentAdapter
                        if (firstIndexedVisiblePage) {
                            fetchContinueLearningData()
                        } else {
                            lifecycleScope.launch { }
                        }
                        continueMaterialAdapter.contentAdapter.setOnItemClickListener { }
                    }
                }
            }
        }

        // Every change to the section map re-evaluates the visibility of every section and the
        // flipper page.
        viewModelDelegate.observeSectionMap().observe(viewLifecycleOwner) { paramMap ->
            checkIsInternetAvailable(paramMap)
        }
    }

    /**
     * Walks every entry of the map in its iteration order. Each entry updates the no data texts if
     * needed, then its own section's visibility, and then the page decision, which a later entry
     * overwrites. After the loop, flipper page 1 is shown with a delayed checkEmptyState, or page
     * 2 is shown. An empty map skips the loop and leaves page 1.
     */
    private fun checkIsInternetAvailable(paramLinkedHashMap: HashMap<SectionCategories, Int>) {
        val iterator = paramLinkedHashMap.entries.iterator()
        var isEveryThingIsEmpty = true
        while (iterator.hasNext()) {
            val entry = iterator.next()
            // Online with a non-positive count, the no data view gets the "content will be added
            // soon" image and texts. This changes only the no data view's contents, not which
            // flipper page is shown.
            if (Utils.isNetworkAvailable()) {
                if (entry.value.toInt() <= 0) {
                    binding.progressBar.visibility = View.GONE
                    binding.noData.noDataImage.setImageResource(R.drawable.ic_update_failed)
                    binding.noData.title.text = getString(R.string.content_will_be_added_soon)
                    binding.noData.title.setTextColor(resources.getColor(R.color.adda_black))
                    binding.noData.subTitle.visibility = View.VISIBLE
                    binding.noData.subTitle.text = getString(R.string.content_is_not_available_right_now)
                }
            }
            // A count of 0 or less hides the live now and continue learning rows and a positive
            // count shows them. The other list sections only reset the single category and single
            // child flags.
            when (entry.key) {
                SectionCategories.LIVE_CLASSES_MATERIAL ->
                {
                    // Both branches end loading and rebind the whole header adapter; only the
                    // visibility flag differs.
                    if (entry.value.toInt() <= 0) {
                        liveClassesMaterialAdapter.setLoading(false)
                        liveClassesMaterialAdapter.setSectionVisible(false)
                        liveClassesMaterialAdapter.notifyDataSetChanged()
                    } else {
                        liveClassesMaterialAdapter.setLoading(false)
                        liveClassesMaterialAdapter.setSectionVisible(true)
                        liveClassesMaterialAdapter.notifyDataSetChanged()
                        showPinnedCoachmark(flag = false)
                    }
                }

                SectionCategories.CONTINUE_MATERIAL ->
                {
                    // Only the visible case rebinds, and it rebinds the nested content adapter
                    // rather than the header row.
                    if (entry.value.toInt() <= 0) {
                        continueMaterialAdapter.setLoading(false)
                        continueMaterialAdapter.setSectionVisible(false)
                    } else {
                        continueMaterialAdapter.setLoading(false)
                        continueMaterialAdapter.setSectionVisible(true)
                        if (continueMaterialAdapter.hasContentAdapter()) {
                            continueMaterialAdapter.contentAdapter.notifyDataSetChanged()
                        }
                    }
                }

                SectionCategories.COMING_SOON ->
                {
                    // -2: nothing more to load, -1: load failed
                    when (entry.value.toInt()) {
                        -2, -1 -> {
                            // Waits one second, then drops the coming soon adapter only if nothing
                            // loaded and the section never became visible. Once dropped, the
                            // scroll listener and the delayed fetch both stop fetching, because
                            // they check that the concat still holds it.
                            lifecycleScope.launch {
                                delay(1000)
                                if (comingSoonAdapter.hasContentAdapter() && !comingSoonAdapter.isSectionVisible() && comingSoonAdapter.contentAdapter.itemCount == 0) {
                                    concatAdapter.removeAdapter(comingSoonAdapter)
                                    comingSoonAdapter.setLoading(false)
                                    comingSoonAdapter.setSectionVisible(false)
                                    if (viewModelDelegate.getPackageIds().isEmpty()) {
                                        showPinnedCoachmark(flag = false)
                                    }
                                }
                            }

                        }
                        // Matches only when the count equals the column count. Example on a phone:
                        // a count of 3 shows the section here and calls updateComingSoonUi. A
                        // count of 2 misses this branch and is shown by the positive check below,
                        // without updateComingSoonUi.
                        gridColumns -> {
                            if (!comingSoonAdapter.isSectionVisible()) {
                                comingSoonAdapter.setLoading(false)
                                comingSoonAdapter.setSectionVisible(true)
                                showPinnedCoachmark(flag = true)
                                if (comingSoonAdapter.hasContentAdapter()) {
                                    comingSoonAdapter.contentAdapter.notifyDataSetChanged()
                                }
                                updateComingSoonUi()
                            }
                        }
                    }
                    // Any positive count shows a still hidden section. After the gridColumns
                    // branch the section is already visible, so this does nothing the second time.
                    if (entry.value.toInt() > 0 && !comingSoonAdapter.isSectionVisible()) {
                        comingSoonAdapter.setLoading(false)
                        comingSoonAdapter.setSectionVisible(true)
                        showPinnedCoachmark(flag = true)
                        if (comingSoonAdapter.hasContentAdapter()) {
                            comingSoonAdapter.contentAdapter.notifyDataSetChanged()
                        }
                    }
                }

                // Whatever the count, each of these four sections sets both single flags to false.
                // observeDataFromDb read those flags before this ran, so the change matters only
                // to its next run, for example after retry.
                SectionCategories.CHILD_PINNED_PACKAGES -> {
                    if (entry.value.toInt() <= 0) {
                        hasSingleChildPackage = false
                        hasSingleCategory = false
                        pinCoursesAdapter.notifyDataSetChanged()
                    } else {
                        hasSingleChildPackage = false
                        hasSingleCategory = false
                        pinCoursesAdapter.notifyDataSetChanged()
                    }
                }
                SectionCategories.PINNED_LIVE_CLASSES -> {
                    hasSingleChildPackage = false
                    hasSingleCategory = false
                }
                SectionCategories.CHILD_PACKAGES -> {
                    hasSingleChildPackage = false
                    hasSingleCategory = false
                }

                SectionCategories.LIVE_CLASSES -> {
                    hasSingleChildPackage = false
                    hasSingleCategory = false
                }

                else -> {}
            }
            // Only the last evaluated entry decides which page is shown
            when (packageCategory) {
                PackageCategories.LIVE_CLASS -> {
                    // The live class page decision is false only on the CHILD_PACKAGES entry, and
                    // only when that count is 0 or less and the pinned course, pinned live class,
                    // live class and coming soon keys are all present and negative. Example:
                    // {CHILD_PINNED_PACKAGES=-2, PINNED_LIVE_CLASSES=-2, LIVE_CLASSES=-1,
                    // COMING_SOON=-2, CHILD_PACKAGES=-2}, with CHILD_PACKAGES last, selects page
                    // 2.
                    if (entry.key == SectionCategories.CHILD_PACKAGES && paramLinkedHashMap.containsKey(
                            SectionCategories.CHILD_PINNED_PACKAGES
                        ) && (paramLinkedHashMap[SectionCategories.CHILD_PINNED_PACKAGES] ?: 0) < 0 && paramLinkedHashMap.containsKey(
                            SectionCategories.PINNED_LIVE_CLASSES
                        ) && (paramLinkedHashMap[SectionCategories.PINNED_LIVE_CLASSES] ?: 0) < 0 && paramLinkedHashMap.containsKey(
                            SectionCategories.LIVE_CLASSES
                        ) && (paramLinkedHashMap[SectionCategories.LIVE_CLASSES] ?: 0) < 0 && paramLinkedHashMap.containsKey(
                            SectionCategories.COMING_SOON
                        ) && (paramLinkedHashMap[SectionCategories.COMING_SOON] ?: 0) < 0
                        && entry.value.toInt() <= 0
                    ) {
                        isEveryThingIsEmpty = false
                    } else {
                        isEveryThingIsEmpty = true
                    }
                }
                else -> {
                    // Other categories need only CHILD_PACKAGES at 0 or less plus negative pinned
                    // course and pinned live class entries for the decision to be false.
                    if (entry.key == SectionCategories.CHILD_PACKAGES && entry.value.toInt() <= 0 &&
                        paramLinkedHashMap.containsKey(
                            SectionCategories.CHILD_PINNED_PACKAGES
                        ) && (paramLinkedHashMap[SectionCategories.CHILD_PINNED_PACKAGES] ?: 0) < 0 &&
                        paramLinkedHashMap.containsKey(
                            SectionCategories.PINNED_LIVE_CLASSES
                        ) && (paramLinkedHashMap[SectionCategories.PINNED_LIVE_CLASSES] ?: 0) < 0
                    ) {
                        isEveryThingIsEmpty = false
                    } else {
                        isEveryThingIsEmpty = true
                    }
                }

            }
        }
        // Page 1 is shown whenever the decision is true, and checkEmptyState runs 500 ms later on
        // the main handler.
        if (isEveryThingIsEmpty) {
            binding.viewFlipper.displayedChild = 1
            MainApp.getInstance().mainHandler.postDelayed({
                checkEmptyState()
            }, 500)
        } else {
            binding.viewFlipper.displayedChild = 2
        }
    }

    /**
     * Does nothing when the view model still reports package ids or the coming soon adapter has
     * rows; otherwise it calls showPinnedCoachmark.
     */
    private fun checkEmptyState() {
        if (viewModelDelegate.getPackageIds().isNotEmpty() || comingSoonAdapter.itemCount > 0) {
            return
        }
        showPinnedCoachmark(flag = false)
    }

    private fun updateComingSoonUi() {
        lifecycleScope.launch {
            viewModelDelegate.getComingSoonPackageCount(parentPackageId, null, examModeEnabled).collectLatest { }
        }
    }

    /**
     * Attaches the coming soon content adapter to its row, then streams coming soon pages into it.
     * It also sets the card and view all click handlers and reports load states under COMING_SOON.
     */
    private fun fetchComingSoonData() {
        // The row index follows the ConcatAdapter order: the single-row sections present above
        // the list sections are counted. If that row is not laid out yet, nothing is fetched and
        // no listener is attached.
        val comingSoonRv = binding.recyclerView.layoutManager?.findViewByPosition(
            liveClassesAdapter.itemCount + liveClassesPinAdapter.itemCount + pinCoursesAdapter.itemCount +
                    liveClassesMaterialAdapter.itemCount + continueMaterialAdapter.itemCount + headerAdapter.itemCount
        )?.findViewById<RecyclerView>(R.id.comingSoonRv) ?: return
        comingSoonRv.adapter = comingSoonAdapter.contentAdapter
        if (!comingSoonAdapter.hasContentAdapter()) {
            return
        }
        // Asks for gridColumns items, for example 3 on a phone. collectLatest drops an emission
        // still waiting out the delay when a newer one arrives.
        lifecycleScope.launch {
            viewModelDelegate.fetchComingSoonLiveClasses(parentPackageId, false, false, gridColumns, examModeEnabled)
                .collectLatest {
                    // The page goes in 800 ms later, and not once one of the listing's cards was opened.
                    delay(800)
                    if (!comingSoonAdapter.isItemClicked()) comingSoonAdapter.contentAdapter.submitData(it)
                }
        }
        // A card tap tracks a batch or a content click depending on batch, then opens the
        // package's intent with the listing's extras, plus IS_COMING_SOON and this listing's
        // parent id. A null intent shows an error toast instead.
        comingSoonAdapter.contentAdapter.setOnItemClickListener { pack ->
            resetSelection()
            // Defaults to MANAGE_EXAMS when the host intent has no section type, unlike the
            // default of 0 in observeDataFromDb.
            val sectionTypeIdForClick = requireActivity().intent.getIntExtra(
                "SECTION_TYPE_ID", SectionCategories.MANAGE_EXAMS.id
            )
            if (batch) {
                Analytics.trackBatchContentClick(
                    mainParentPackageId,
                    mainParentPackageName,
                    examName,
                    pack.parentPackageId,
                    parentPackageName,
                    pack.packageId ?: 0
                )
            } else {
                // The view name is "package_m_view" for the your exams and your courses with
                // manage exam sections and "package_view" for any other section type.
                Analytics.trackContentClick(
                    pack.packageId ?: 0,
                    pack.title,
                    pack.category,
                    if (sectionTypeIdForClick != SectionCategories.YOUR_EXAMS.id && sectionTypeIdForClick != SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM.id) "package_view" else "package_m_view",
                    examModeEnabled
                )
            }
            pack.getIntent(requireContext())?.let { intent ->
                requireActivity().startActivity(
                    intent
                        .putExtra("isLiveDoubtEnabled", liveDoubtEnabled)
                        .putExtra(
                            "INTENT_MAIN_PARENT_PACKAGE_NAME",
                            mainParentPackageName
                        )
                        .putExtra("INTENT_PRODUCTS", upsell_product_ids)
                        .putExtra("INTENT_COURSES", upsell_Course_ids)
                        .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                        .putExtra("IS_BATCH", batch)
                        .putExtra("INTENT_COMING_SOON_PARENT_PACKAGE_ID", parentPackageId)
                        .putExtra("IS_COMING_SOON", true)
                )
            } ?: kotlin.run {
                ToastHelper.show(
                    requireActivity(), requireActivity().resources.getString(
                        R.string.something_went_wrong
                    ), ToastType.ERROR
                )
            }

        }

        // View all clears the clicked flag, so later delayed submits reach the coming soon list
        // again. It opens ComingSoonSectionActivity with the parent name from the host intent.
        comingSoonAdapter.setOnViewAllClickListener {
            resetSelection()
            comingSoonAdapter.setItemClicked(false)
            activity?.let { comingSoonActivity ->
                comingSoonActivity.startActivity(
                    ComingSoonSectionActivity.newIntent(
                        requireContext(),
                        activity?.intent?.getStringExtra("PARENT_PACKAGE_NAME").orEmpty(),
                        parentPackageId,
                        examModeEnabled
                    )
                )
            }
        }
        // These load states produce the -1, -2 and positive COMING_SOON values that
        // checkIsInternetAvailable uses to remove or show the section.
        lifecycleScope.launch {
            comingSoonAdapter.contentAdapter.loadStateFlow.collectLatest { loadState ->
                handleLoadStates(loadState, SectionCategories.COMING_SOON, comingSoonAdapter.contentAdapter)
            }
        }
    }

    /**
     * Uses the same row position rule as observeDataFromDb: 1 for live classes and 0 otherwise. If
     * that row is not laid out yet it returns without fetching or collecting anything.
     */
    internal fun fetchContinueLearningData() {
        val continueLearningRv = binding.recyclerView.layoutManager?.findViewByPosition(
            if (packageCategory == PackageCategories.LIVE_CLASS) 1 else 0
        )?.findViewById<RecyclerView>(R.id.commonRv) ?: return
        // The data goes into the nested adapter, and its load states report under
        // CONTINUE_MATERIAL to show or hide the row.
        lifecycleScope.launch {
            viewModelDelegate.fetchContinueLearningData(parentPackageId, packageCategory)
                .collectLatest { continueMaterialAdapter.contentAdapter.submitData(it) }
        }

        lifecycleScope.launch {
            continueMaterialAdapter.contentAdapter.loadStateFlow.collectLatest { loadState ->
                handleLoadStates(
                    loadState, SectionCategories.CONTINUE_MATERIAL,
                    continueMaterialAdapter.contentAdapter
                )
            }
        }
    }

    /**
     * Checks the row at the given position every 100 ms until its nested list with the chosen id
     * exists. It only ever returns true, and if the row never appears it keeps waiting until its
     * coroutine is cancelled. Example: if row 1 is not laid out on the first check, the next check
     * comes 100 ms later.
     */
    private suspend fun isReadyToRender(
        recyclerView: RecyclerView,
        position: Int,
        isComingSoonLayout: Boolean
    ): Boolean {
        // Waits until the section's nested list has been laid out
        while (true) {
            // isComingSoonLayout picks the comingSoonRv id over commonRv; the callers in this
            // class pass false.
            val sectionRv = recyclerView.layoutManager?.findViewByPosition(position)
                ?.findViewById<RecyclerView>(if (isComingSoonLayout) R.id.comingSoonRv else R.id.commonRv)
            if (sectionRv != null) {
                return true
            }
            delay(100)
        }
    }

    /**
     * Reduces a section's load states to one number in the section map. Nothing is written while
     * any load is running. An error whose message is exactly "Something went wrong" writes -1.
     * Otherwise the item count is written when positive. An empty list writes -2 at the end of
     * paging, and -1 on any error, which wins because it is written after. An empty list that is
     * still paging and has no error writes nothing.
     */
    internal fun handleLoadStates(
        loadState: CombinedLoadStates,
        sectionCategories: SectionCategories,
        paramListDataAdapter: ContentPagingAdapter
    ) {
        // Returning here keeps a loading section from being written as empty before its first page
        // arrives.
        if (loadState.refresh is LoadState.Loading || loadState.append is LoadState.Loading || loadState.prepend is LoadState.Loading) {
            return
        }
        // The error checks go append, prepend, refresh, and each returns after writing -1, so the
        // same error is reported once.
        if ((loadState.append as? LoadState.Error)?.error?.message == "Something went wrong") {
            viewModelDelegate.updateSectionMap(sectionCategories, -1)
            return
        }
        if ((loadState.prepend as? LoadState.Error)?.error?.message == "Something went wrong") {
            viewModelDelegate.updateSectionMap(sectionCategories, -1)
            return
        }
        if ((loadState.refresh as? LoadState.Error)?.error?.message == "Something went wrong") {
            viewModelDelegate.updateSectionMap(sectionCategories, -1)
            return
        }
        // Example: an empty adapter with append at the end of paging and refresh failing with
        // "timeout" writes -2 and then -1, leaving -1.
        if (paramListDataAdapter.itemCount == 0) {
            if (loadState.append.endOfPaginationReached) {
                viewModelDelegate.updateSectionMap(sectionCategories, -2)
            }
            if (loadState.append is LoadState.Error ||
                loadState.prepend is LoadState.Error ||
                loadState.refresh is LoadState.Error
            ) {
                viewModelDelegate.updateSectionMap(sectionCategories, -1)
            }
        } else {
            // Example: a section showing 7 items writes 7, which makes a hidden live now or
            // continue learning row visible.
            viewModelDelegate.updateSectionMap(
                sectionCategories,
                paramListDataAdapter.itemCount
            )
        }
    }

    /**
     * Toggles the favourite state, which is the model's pinned value, through the view model. A
     * package without an id is skipped. The pin and unpin modes are turned off right after the
     * launch, without waiting for the coroutine's reads and writes.
     */
    private fun favItem(pckg: PackageUiModel) {
        lifecycleScope.launch {
            val packageId = pckg.packageId ?: return@launch
            // Unfavoriting also clears the pin selection.
            if (pckg.isPinned) {
                // Unfavouriting writes both the pinned value and the selection as false.
                viewModelDelegate.updateCoursePinnedValue(
                    packageCategory, parentPackageId, packageId, false, "", examModeEnabled
                )
                viewModelDelegate.updatePinnedPackageSelection(
                    packageCategory, parentPackageId, packageId, false, "", examModeEnabled
                )
                MessageHelper.show(
                    MainApp.getInstance().applicationContext,
                    getString(R.string.remove_from_fav)
                )
            } else {
                // Takes only the first emission of each pinned list, with an empty list when a
                // flow completes without one. Example: 2 pinned courses and 0 pinned live classes
                // allow a new favourite, while 2 and 1 show the alert instead.
                val pinnedPackageList = viewModelDelegate.fetchPinnedCourseList(
                    parentPackageId, packageCategory, examModeEnabled, "", true
                ).firstOrNull().orEmpty()
                val pinnedLiveClass = viewModelDelegate.getPinnedChildLiveClassesPackageList(
                    parentPackageId, packageCategory, examModeEnabled, "", true
                ).firstOrNull().orEmpty()
                // Favoriting is allowed only while total pins stay under 3.
                if ((pinnedPackageList.size + pinnedLiveClass.size) < 3) {
                    viewModelDelegate.updateCoursePinnedValue(
                        packageCategory, parentPackageId, packageId, true, "", examModeEnabled
                    )
                    // A newly favorited item starts unselected.
                    viewModelDelegate.updatePinnedPackageSelection(
                        packageCategory, parentPackageId, packageId, false, "", examModeEnabled
                    )
                    MessageHelper.show(
                        MainApp.getInstance().applicationContext,
                        getString(R.string.mark_as_fav)
                    )
                } else {
                    MessageHelper.show(
                        MainApp.getInstance().applicationContext,
                        getString(R.string.pin_selection_fav_alert)
                    )
                }
            }
        }
        // These run before the coroutine above has finished.
        yourCoursesAdapter.setPinMode(false)
        pinCoursesAdapter.setUnpinMode(false)
    }

    /**
     * Opens the notify me confirmation dialog. The confirmed, online path toggles the local notify
     * me status, then reports the new state to the server and the cache.
     */
    private fun notifyMeClick(pckg: PackageUiModel) {
        NotifyMeDialog.show(requireActivity()) { flag ->
            // Only a confirmed click does anything. Without network, only an error toast is shown.
            if (!flag) return@show
            // Packages without an id do nothing after confirmation.
            if (Utils.isNetworkAvailable()) {
                val packageId = pckg.packageId?.toString() ?: return@show
                // A local status of 1 means notifications are on, so this toggles it off.
                if (ContentDatabase.getInstance().getNotifyMeStatus(packageId) == 1) {
                    // Turning notifications off only sets the status to 0, while turning them on
                    // also adds the package to the local notify me table before setting 1.
                    ContentDatabase.getInstance().setNotifyMeStatus(packageId, 0)
                    ToastHelper.show(context, getString(R.string.notifications_are_off), ToastType.DEFAULT)
                } else {
                    ContentDatabase.getInstance().addNotifyMePackage(packageId)
                    ContentDatabase.getInstance().setNotifyMeStatus(packageId, 1)
                    ToastHelper.show(context, getString(R.string.notifications_are_on), ToastType.DEFAULT)
                }
                // Example: with isNotifyMe false, the server gets flag "true" and the cache gets
                // true, whatever the local status was.
                val updateData: HashMap<String, String> = HashMap()
                updateData["packageId"] = packageId
                // The server and cache flag is the negation of the model's notify-me state.
                updateData["flag"] = "" + !pckg.isNotifyMe
                viewModelDelegate.updateNotifyMeDataToServer(updateData)
                viewModelDelegate.updateNotifyMeDataToCache(pckg.packageId ?: 0, !pckg.isNotifyMe)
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
     * Returns when the fragment is detached. When this listing's category id equals the host's
     * selected category id, it returns if "ppc_pinned_purchase_coachmark_shown" is already true,
     * and otherwise stores true there.
     */
    private fun showPinnedCoachmark(flag: Boolean) {
        if (activity == null || !isAdded) {
            return
        }
        if (packageCategory.id == (requireActivity() as PurchaseActivity).selectedCategory.id) {
            if (MainApp.getInstance().getBoolean("ppc_pinned_purchase_coachmark_shown", false)) {
                return
            }
            MainApp.getInstance().saveBoolean("ppc_pinned_purchase_coachmark_shown", true)
        }
    }

    /**
     * A tap on a course: while any course or live class is selected for pinning it goes to the pin
     * selection (or, from the pinned rows, the unpin selection); otherwise it is tracked and the
     * package opens.
     */
    private suspend fun openOrSelectPackage(item: PackageUiModel, pin: Boolean) {
        // Both reads take only the first emission, with an empty list when a flow completes
        // without one, so a tap always sees the current selection.
        val selectedPackages = viewModelDelegate.getSelectPinnedChildPackageList(
            parentPackageId, packageCategory, examModeEnabled, "", true
        ).firstOrNull().orEmpty()
        val selectedLiveClasses = viewModelDelegate.getSelectPinnedChildLiveClassesPackageList(
            parentPackageId, packageCategory, examModeEnabled, "", true
        ).firstOrNull().orEmpty()
        // Example: one selected course and no selected live classes make the list non-empty, so
        // the tap changes the selection and no package opens.
        if ((selectedPackages + selectedLiveClasses).isNotEmpty()) {
            if (pin) pinSelectionAction(item) else unPinSelectionAction(item)
            return
        }
        trackPackageClick(item)
        // A package whose intent is null shows an error toast instead of opening. Otherwise the
        // listing's ids, names, upsell ids, batch, live doubt and certificate flags go along as
        // extras.
        item.getIntent(requireContext())?.let { intent ->
            requireActivity().startActivity(
                intent
                    .putExtra("isLiveDoubtEnabled", liveDoubtEnabled)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                    .putExtra("INTENT_PRODUCTS", upsell_product_ids)
                    .putExtra("INTENT_COURSES", upsell_Course_ids)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
                    .putExtra("IS_BATCH", batch)
                    .putExtra("certificate", certificateIncluded)
                    .putExtra("PARENT_PACKAGE_NAME", parentPackageName)
            )
        } ?: ToastHelper.show(
            requireActivity(),
            requireActivity().resources.getString(R.string.something_went_wrong),
            ToastType.ERROR
        )
    }

    /**
     * Sends one analytics event chosen by the package's category tag: e-books, video courses, live
     * classes or test series. Other categories send nothing.
     */
    private fun trackPackageClick(pckg: PackageUiModel) {
        val sectionTypeId = requireActivity().intent.getIntExtra(
            "SECTION_TYPE_ID", SectionCategories.MANAGE_EXAMS.id
        )
        // The view name is "package_m_view" for the your exams and your courses with manage exam
        // sections and "package_view" otherwise, with MANAGE_EXAMS used when the host intent has
        // no section type.
        val sectionMappedName =
            if ((sectionTypeId == SectionCategories.YOUR_EXAMS.id || sectionTypeId == SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM.id)) "package_m_view" else "package_view"
        val categoryCode = pckg.category
        if (categoryCode == PackageCategories.E_BOOKS.tag) {
            Analytics.trackEbookEvent(
                null,
                null,
                "ebook",
                "free",
                "",
                Utils.getString(R.string.magazines),
                "",
                pckg.title,
                "",
                "ebook_downloaded",
                sectionMappedName,
                "",
                pckg.position.toString(),
                "epub",
                "",
                "",
                true,
                "",
                if (examModeEnabled) "On" else "Off"
            )
            return
        }
        if (categoryCode == PackageCategories.VIDEO_COURSES.tag) {
            // The parent id and name come from the host activity's intent, not from this
            // fragment's arguments, and the id defaults to 0.
            val intentParentId = requireActivity().intent.getIntExtra(
                "PARENT_PACKAGE_ID", 0
            ).toString()
            val intentParentName =
                requireActivity().intent.getStringExtra("PARENT_PACKAGE_NAME")
            Analytics.trackVideoEvent(
                "inapp",
                "paid",
                pckg.packageId.toString(),
                intentParentId,
                pckg.category,
                "",
                ExamDataHelper.getInstance().selectedExamId,
                "video_watched",
                intentParentName ?: "",
                pckg.title,
                null,
                null,
                "resume_video",
                "my_videos",
                true,
                "purchased",
                -1,
                -1,
                "",
                sectionMappedName,
                pckg.position.toString(),
                if (examModeEnabled) "On" else "Off"
            )
            return
        }
        // Live classes send the same video event fields as video courses, except for the event
        // name and the source name.
        if (categoryCode == PackageCategories.LIVE_CLASS.tag) {
            val intentParentId = requireActivity().intent.getIntExtra(
                "PARENT_PACKAGE_ID", 0
            ).toString()
            val intentParentName =
                requireActivity().intent.getStringExtra("PARENT_PACKAGE_NAME")
            Analytics.trackVideoEvent(
                "inapp",
                "paid",
                pckg.packageId.toString(),
                intentParentId,
                pckg.category,
                "",
                ExamDataHelper.getInstance().selectedExamId,
                "liveClass_recordedvideo_watched",
                intentParentName ?: "",
                pckg.title,
                null,
                null,
                "resume_video",
                "live_videos",
                true,
                "purchased",
                -1,
                -1,
                "",
                sectionMappedName,
                pckg.position.toString(),
                if (examModeEnabled) "On" else "Off"
            )
            return
        }
        // Test series is the last category checked, so it needs no early return.
        if (categoryCode == PackageCategories.TEST_SERIES.tag) {
            Analytics.trackTestSeriesEvent(
                requireActivity().intent.getIntExtra(
                    "PARENT_PACKAGE_ID", 0
                ).toString(),
                pckg.category,
                "paid",
                pckg.title,
                pckg.packageId.toString(),
                sectionMappedName,
                "",
                0,
                0,
                "test_package_clicked",
                "purchased",
                "",
                if (examModeEnabled) "On" else "Off"
            )
        }
    }

    /**
     * Handles a tap while a selection exists in the course or live class rows. It refuses while
     * unpin mode is active. A package whose pinned value is already true is removed from the
     * selection. Any other package is added to the selection, if the limit allows. In both cases
     * the selections are read again 300 ms after the write and passed to updatePinnedValues as a
     * pin selection.
     */
    private fun pinSelectionAction(item: PackageUiModel) {
        lifecycleScope.launch {
            // Blocks mixing pin and unpin selections started from different rows.
            if (pinCoursesAdapter.isUnpinMode()) {
                MessageHelper.show(
                    MainApp.getInstance().applicationContext,
                    getString(R.string.un_pin_mode_selection_alert)
                )
                return@launch
            }
            // This branch only removes the package from the selection; it never adds one.
            if (item.isPinned) {
                val packageId = item.packageId ?: return@launch
                viewModelDelegate.updatePinnedPackageSelection(
                    packageCategory, parentPackageId, packageId, false, "", examModeEnabled
                )
                delay(300)
                val pinnedItems = viewModelDelegate.getSelectPinnedChildPackageList(
                    parentPackageId, packageCategory, examModeEnabled, "", true
                ).firstOrNull() ?: emptyList()
                val pinnedLiveItems = viewModelDelegate.getSelectPinnedChildLiveClassesPackageList(
                    parentPackageId, packageCategory, examModeEnabled, "", true
                ).firstOrNull() ?: emptyList()
                updatePinnedValues(true, pinnedItems + pinnedLiveItems)
                return@launch
            }
            // Example: 1 selected package, 1 pinned live class and 1 pinned course reach 3, so the
            // alert shows. With 0, 1 and 1 the sum is 2 and the package is selected.
            val pinnedItems = viewModelDelegate.getSelectPinnedChildPackageList(
                parentPackageId, packageCategory, examModeEnabled, "", true
            ).firstOrNull() ?: emptyList()
            val pinnedLiveItems = viewModelDelegate.getSelectPinnedChildLiveClassesPackageList(
                parentPackageId, packageCategory, examModeEnabled, "", true
            ).firstOrNull() ?: emptyList()
            // At most three packages may be pinned in total
            if ((pinnedItems + pinnedLiveItems).size + pinnedLiveClassCount + pinnedChildCount >= 3) {
                MessageHelper.show(
                    MainApp.getInstance().applicationContext,
                    getString(R.string.pin_selection_alert)
                )
                return@launch
            }
            // Pin mode turns on before the write, so the pinned row's unpin handler starts
            // refusing taps.
            yourCoursesAdapter.setPinMode(true)
            val packageId = item.packageId ?: return@launch
            viewModelDelegate.updatePinnedPackageSelection(
                packageCategory, parentPackageId, packageId, true, "", examModeEnabled
            )
            delay(300)
            val updatedPinnedItems = viewModelDelegate.getSelectPinnedChildPackageList(
                parentPackageId, packageCategory, examModeEnabled, "", true
            ).firstOrNull() ?: emptyList()
            val updatedPinnedLiveItems = viewModelDelegate.getSelectPinnedChildLiveClassesPackageList(
                parentPackageId, packageCategory, examModeEnabled, "", true
            ).firstOrNull() ?: emptyList()
            // The toolbar gets the full list of selected courses and live classes, not just the
            // tapped package.
            updatePinnedValues(true, updatedPinnedItems + updatedPinnedLiveItems)
        }
    }

    /**
     * The mirror of pinSelectionAction for taps on the pinned rows. It refuses while pin mode is
     * active, toggles the tapped package in or out of the selection, and then passes the
     * selections, read again after 300 ms, to updatePinnedValues as an unpin selection.
     */
    private fun unPinSelectionAction(item: PackageUiModel) {
        lifecycleScope.launch {
            if (yourCoursesAdapter.isPinMode()) {
                MessageHelper.show(
                    MainApp.getInstance().applicationContext,
                    getString(R.string.pin_mode_selection_alert)
                )
                return@launch
            }
            // A package whose pinned value is true leaves the selection; any other package turns
            // on unpin mode and joins the selection.
            if (item.isPinned) {
                val packageId = item.packageId ?: return@launch
                viewModelDelegate.updatePinnedPackageSelection(
                    packageCategory, parentPackageId, packageId, false, "", examModeEnabled
                )
            } else {
                pinCoursesAdapter.setUnpinMode(true)
                val packageId = item.packageId ?: return@launch
                viewModelDelegate.updatePinnedPackageSelection(
                    packageCategory, parentPackageId, packageId, true, "", examModeEnabled
                )
            }
            delay(300)
            val pinnedItems = viewModelDelegate.getSelectPinnedChildPackageList(
                parentPackageId, packageCategory, examModeEnabled, "", true
            ).firstOrNull() ?: emptyList()
            val pinnedLiveItems = viewModelDelegate.getSelectPinnedChildLiveClassesPackageList(
                parentPackageId, packageCategory, examModeEnabled, "", true
            ).firstOrNull() ?: emptyList()
            updatePinnedValues(false, pinnedItems + pinnedLiveItems)
        }
    }

    /**
     * With no selected packages, restores the normal toolbar and ends both modes. Otherwise it
     * shows the pinned toolbar with the selection and two callbacks. flag tells both the toolbar
     * and the second callback whether the selection is being pinned or unpinned.
     */
    private fun updatePinnedValues(
        flag: Boolean,
        packages: List<PackageUiModel>
    ) {
        if (packages.isEmpty()) {
            (requireActivity() as PurchaseActivity).updateToolbar()
            yourCoursesAdapter.setPinMode(false)
            pinCoursesAdapter.setUnpinMode(false)
        } else {
            (requireActivity() as PurchaseActivity).showPinnedToolbar(flag, packages,
                {
                    // The first callback drops every pending selection the same way onStop does,
                    // and ends both modes.
                    commitPinChanges()
                    yourCoursesAdapter.setPinMode(false)
                    pinCoursesAdapter.setUnpinMode(false)
                },
                {
                    // The pin (or unpin) button: each selected package with an id gets the new
                    // pinned value and leaves the selection.
                    packages.forEach { item ->
                        item.packageId?.let { packageId ->
                            viewModelDelegate.updateCoursePinnedValue(
                                packageCategory, parentPackageId, packageId, flag, "", examModeEnabled
                            )
                            viewModelDelegate.updatePinnedPackageSelection(
                                packageCategory, parentPackageId, packageId, false, "", examModeEnabled
                            )
                        }
                    }
                    // Only pinning shows a success message; unpinning ends silently.
                    yourCoursesAdapter.setPinMode(false)
                    pinCoursesAdapter.setUnpinMode(false)
                    if (flag) {
                        MessageHelper.show(
                            MainApp.getInstance().applicationContext,
                            getString(R.string.pin_sucessfully_message)
                        )
                    }
                })
        }
    }

    /**
     * Public, so the host can also call it. Every package in the last collected selection lists
     * that has an id is written back as unselected, then the host toolbar is restored and both
     * modes end. It needs an attached PurchaseActivity.
     */
    fun commitPinChanges() {
        val pinAndUnPinPackages = (pinnedPackages + pinnedContent).map {
            it.packageId
                ?.let { packageId ->
                    viewModelDelegate.updatePinnedPackageSelection(
                        packageCategory, parentPackageId,
                        packageId.toInt(), false, "", examModeEnabled
                    )
                }
        }
        (requireActivity() as PurchaseActivity).updateToolbar()
        // The mode flags end after the selection writes are issued, so the adapters leave pin and
        // unpin mode together with the toolbar.
        yourCoursesAdapter.setPinMode(false)
        pinCoursesAdapter.setUnpinMode(false)
    }

    private fun resetSelection() {
    }
}
