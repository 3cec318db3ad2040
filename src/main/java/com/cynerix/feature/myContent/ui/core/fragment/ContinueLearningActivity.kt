/*
 * Shows a tabbed "continue learning" screen for one package, with one tab per content category:
 * live class, test series, video course and ebooks. onCreate injects dependencies, inflates the
 * binding, reads the package details from the launch intent and calls observeData. observeData
 * starts one collector per category on the view model's list-size flow, and each collector clears
 * that category's show flag when the count is zero. After a 500 ms delay, init reads the flags
 * once, builds the tabs and pager pages in matching order, keeps tab and pager in sync, and wires
 * the doubt room button.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import com.cynerix.analytics.Analytics
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.cynerix.app.MainApp
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.domain.usecase.MyContentUseCase
import com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseActivityViewModel
import com.cynerix.feature.myContent.ui.core.activity.viewmodel.PurchaseActivityViewModelFactory
import com.cynerix.feature.myContent.ui.core.fragment.adapter.TabPagerAdapter
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity
import com.google.android.material.tabs.TabLayout
import com.cynerix.app.databinding.ActivityContinueLearningBinding
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import com.cynerix.feature.myContent.ui.core.mapper.ContinueLearningUIMapper
import com.cynerix.feature.myContent.ui.core.mapper.LiveClassesContentUIMapper

class ContinueLearningActivity : AppCompatActivity() {

    /**
     * Stays null until onCreate inflates it, so getBinding must not be called before then.
     */
    private var binding: ActivityContinueLearningBinding? = null

    @Inject
    lateinit var myContentUseCase: MyContentUseCase

    @Inject
    lateinit var continueLearningUIMapper: ContinueLearningUIMapper

    @Inject
    lateinit var liveClassesContentUIMapper: LiveClassesContentUIMapper
    private var category: PackageCategories = PackageCategories.LIVE_CLASS
    /**
     * Filled from intent extras in onCreate. The defaults here remain when an extra is absent.
     */
    private var parentPackageId: Int = 0
    private var parentPackageName: String = ""
    private var examName: String = ""
    private var isLiveDoubtEnabled: Boolean = false
    private var products: String = ""
    private var courses: String = ""
    private var isBatch: Boolean = false
    /**
     * Used instead of parentPackageId as the doubt room package id when isBatch is true.
     */
    private var mainParentPackageId: Int = 0

    /**
     * All four flags start true. observeData can only turn them off, and init reads them just
     * once, so a zero count that arrives after init has run leaves the tab in place.
     */
    private var showLiveClassTab: Boolean = true
    private var showTestSeriesTab: Boolean = true
    private var showVideoCourseTab: Boolean = true
    private var showEbooksTab: Boolean = true

    companion object {
        private const val LIVE_CLASS_TITLE = "Live Class"
        private const val VIDEO_COURSE_TITLE = "Video Course"
        private const val EBOOKS_TITLE = "Ebooks"
        private const val TEST_SERIES_TITLE = "Test Series"
    }

    /**
     * The !! throws NullPointerException if binding has not been set yet.
     */
    private fun getBinding(): ActivityContinueLearningBinding {
        return binding!!
    }

    fun getParentPackageId() = parentPackageId
    /**
     * The order of this list fixes both tab positions and pager page order. init appends to it
     * without clearing it first.
     */
    private var tabTitles : ArrayList<String> = ArrayList()

    /**
     * These setters only change a flag. They have no effect on tabs that init has already built.
     */
    fun setShowEbooksTab(showEbooksTab: Boolean) {
        this.showEbooksTab = showEbooksTab
    }

    fun setShowLiveClassTab(showLiveClassTab: Boolean) {
        this.showLiveClassTab = showLiveClassTab
    }

    fun setShowTestSeriesTab(showTestSeriesTab: Boolean) {
        this.showTestSeriesTab = showTestSeriesTab
    }

    fun setShowVideoCourseTab(showVideoCourseTab: Boolean) {
        this.showVideoCourseTab = showVideoCourseTab
    }

    /**
     * Titles are added in a fixed order. For example, if only the test series count is zero, the
     * list is [Live Class, Video Course, Ebooks], so tab 1 is Video Course.
     */
    fun init() {
        if(showLiveClassTab) tabTitles.add(LIVE_CLASS_TITLE)
        if(showTestSeriesTab) tabTitles.add(TEST_SERIES_TITLE)
        if(showVideoCourseTab) tabTitles.add(VIDEO_COURSE_TITLE)
        if(showEbooksTab) tabTitles.add(EBOOKS_TITLE)

        tabTitles.forEach {
            val newTab = getBinding().tabLayout.newTab()
            newTab.text = it
            getBinding().tabLayout.addTab(newTab)
        }

        // Pages come from the same tabTitles list, so tab position i always matches page i.
        val viewPager = getBinding().pager
        setupViewPager(viewPager)

        if (isLiveDoubtEnabled) {
            setupDoubtRoomButton()
        }

        // Together with the page listener below, this keeps tabs and pages in sync in both
        // directions. Calling select() on a tab that is already selected fires onTabReselected,
        // which does nothing, so the two listeners do not loop.
        getBinding().tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                getBinding().pager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        getBinding().pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                getBinding().tabLayout.getTabAt(position)?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // setOnClickListener keeps only one listener, so this replaces the one that
        // setupDoubtRoomButton set. Both handlers start the same DoubtRoomActivity intent.
        getBinding().fabDoubtRoom.setOnClickListener {
            onDoubtRoomButtonClick(it)
        }
    }

    /**
     * Injection must come before any use of purchaseActivityViewModel, because its factory reads
     * the injected fields. The extras must also be read before observeData runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        MainApp.getInstance().getAppComponent().inject(this@ContinueLearningActivity)
        binding = ActivityContinueLearningBinding.inflate(layoutInflater)
        setContentView(getBinding().root)

        parentPackageId = intent.getIntExtra("PARENT_PACKAGE_ID", 0)
        parentPackageName = intent.getStringExtra("PARENT_PACKAGE_NAME").orEmpty()
        examName = intent.getStringExtra("EXAM_NAME").orEmpty()
        isLiveDoubtEnabled = intent.getBooleanExtra("isLiveDoubtEnabled", false)
        products = intent.getStringExtra("INTENT_PRODUCTS").orEmpty()
        courses = intent.getStringExtra("INTENT_COURSES").orEmpty()
        // The fallback is the field's current value, which is 0 here.
        mainParentPackageId =
            intent.getIntExtra("INTENT_MAIN_PARENT_PACKAGE_ID", mainParentPackageId)
        isBatch = intent.getBooleanExtra("IS_BATCH", isBatch)

        getBinding().backButton.setOnClickListener {
            onBackPressed()
        }

        getBinding().tvTitle.text = parentPackageName
        observeData()
    }

    /**
     * Each page gets the same package arguments and differs only by its title string.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = TabPagerAdapter(supportFragmentManager)
        tabTitles.forEach {
            adapter.addFragment(
                ContinueLearningTab.newInstance(
                    it,
                    parentPackageId,
                    parentPackageName,
                    examName,
                    isLiveDoubtEnabled,
                    products,
                    courses,
                    mainParentPackageId,
                    isBatch
                )
            )
        }
        viewPager.adapter = adapter
    }


    /**
     * The first time the button is shown, it extends after 3000 ms and stores a preference flag.
     * On later openings the flag is set, so it extends at once.
     */
    private fun setupDoubtRoomButton() {
        getBinding().fabDoubtRoom.visibility = View.VISIBLE
        if (!MainApp.getInstance().getBoolean("is_doubt_room_floating_expanded", false)) {
            MainApp.getInstance().getMainHandler().postDelayed({
                // The posted task can run after the activity is gone. This check skips the UI
                // update and the flag save in that case.
                if (isDestroyed || binding?.fabDoubtRoom == null) return@postDelayed
                getBinding().fabDoubtRoom.extend()
                MainApp.getInstance().saveBoolean("is_doubt_room_floating_expanded", true)
            }, 3000)
        } else {
            getBinding().fabDoubtRoom.extend()
        }

        getBinding().fabDoubtRoom.setOnClickListener {
            onFloatingDoubtRoomClick(it)
        }
    }

    /**
     * For batches the doubt room receives mainParentPackageId; otherwise it receives
     * parentPackageId. Both cases send the same name, products and courses.
     */
    private fun onFloatingDoubtRoomClick(@Suppress("UNUSED_PARAMETER") view: View) {
        Analytics.trackDoubtRoomClick(parentPackageId, parentPackageName)
        startActivity(
            Intent(this, DoubtRoomActivity::class.java)
                .putExtra(
                    "INTENT_PACKAGE_ID",
                    if (isBatch) mainParentPackageId else parentPackageId
                )
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", parentPackageName)
                .putExtra("INTENT_PRODUCTS", products)
                .putExtra("INTENT_COURSES", courses)
        )
    }

    /**
     * After init has run, this is the handler that fires, because init sets its listener after
     * setupDoubtRoomButton.
     */
    private fun onDoubtRoomButtonClick(@Suppress("UNUSED_PARAMETER") view: View) {
        Analytics.trackDoubtRoomClick(parentPackageId, parentPackageName)
        startActivity(
            Intent(this, DoubtRoomActivity::class.java)
                .putExtra(
                    "INTENT_PACKAGE_ID",
                    if (isBatch) mainParentPackageId else parentPackageId
                )
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", parentPackageName)
                .putExtra("INTENT_PRODUCTS", products)
                .putExtra("INTENT_COURSES", courses)
        )
    }
    /**
     * Created lazily on first access, which happens inside the observeData coroutines. The factory
     * also receives the activity's intent extras.
     */
    val purchaseActivityViewModel: PurchaseActivityViewModel by viewModels {
        PurchaseActivityViewModelFactory(
            this,
            myContentUseCase,
            continueLearningUIMapper,
            liveClassesContentUIMapper,
            intent.extras
        )
    }

    /**
     * Starts five coroutines, each running while the activity is at least started: four category
     * size collectors and one delayed init.
     */
    fun observeData(){
        lifecycleScope.launchWhenStarted {
            // Only a size of 0 has an effect. A nonzero value never sets the flag back to true.
            purchaseActivityViewModel.getContinuePackagesListSize(getParentPackageId(),PackageCategories.LIVE_CLASS).collectLatest{
                if(it==0){
                    setShowLiveClassTab(false)
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            purchaseActivityViewModel.getContinuePackagesListSize(getParentPackageId(),PackageCategories.TEST_SERIES).collectLatest{
                if(it==0){
                    setShowTestSeriesTab(false)
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            purchaseActivityViewModel.getContinuePackagesListSize(getParentPackageId(),PackageCategories.VIDEO_COURSES).collectLatest{
                if(it==0){
                    setShowVideoCourseTab(false)
                }
            }
        }
        lifecycleScope.launchWhenStarted {
            purchaseActivityViewModel.getContinuePackagesListSize(getParentPackageId(),PackageCategories.E_BOOKS).collectLatest{
                if(it==0){
                    setShowEbooksTab(false)
                }
            }
        }

        // The four size collectors and this timer run independently, so a tab is hidden only if
        // its zero count arrives within the 500 ms.
        lifecycleScope.launchWhenStarted {
            // Wait briefly before building the tabs
            delay(500L)
            // Builds the tabs from whatever the flags hold at this moment.
            init()
        }
    }
}
