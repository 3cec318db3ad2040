/*
 * Shows an exam's batch page. onCreate reads everything from the launching intent: counts, names,
 * package lists and flags. It then hides the count tiles whose value is zero, re-pins the
 * remaining tiles with ConstraintSet, fills the texts and images, and wires the buttons. Every
 * outgoing screen (purchase, batch list, package listing, doubt room) gets a fresh intent rebuilt
 * from the same fields, so those fields must be set before any click handler runs. Between
 * onCreate and onDestroy the activity listens on the app's event dispatcher for a feature-update
 * task and rebuilds itself with recreate() when it arrives, so the layout follows the current
 * AppConfig UI mapping type.
 */
package com.cynerix.feature.myContent.ui.core.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Layout
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintSet
import com.cynerix.analytics.Analytics
import com.cynerix.app.AppConfig
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.app.model.ViewMoreUiMappingType
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.ui.exam.ExamFocusedLearningDialogFragment
import com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackagesListingActivity
import com.cynerix.ivs.common.visibleOrGone
import com.cynerix.modules.basecomponent.BaseActivity
import com.cynerix.modules.doubtRoom.ui.DoubtRoomActivity
import com.cynerix.modules.search.content.ContentSearchActivity
import com.cynerix.utils.EventDispatcher
import com.cynerix.utils.Utils
import com.cynerix.app.databinding.ActivityBatchBinding
import com.cynerix.widget.TooltipPopup
import android.widget.ImageView
import com.squareup.picasso.Picasso

/**
 * Receives dispatcher events through onEvent; because registration uses updateTasks, only that
 * task name is delivered here.
 */
class BatchActivity : BaseActivity(), EventDispatcher.EventListener {

    /**
     * Read from EXAM_ID, 0 when the extra is absent, and forwarded unchanged to BatchListActivity
     * and ExamDetailPackagesListingActivity.
     */
    private var examId = 0
    /**
     * Sent to the next screens as PARENT_PACKAGE_ID and INTENT_MAIN_PARENT_PACKAGE_ID, and used as
     * the id in every analytics call here.
     */
    private var parentPackageId = 0
    /**
     * Decides whether the doubt room button is shown at the end of onCreate, and is forwarded to
     * every launched screen.
     */
    private var isLiveDoubtEnabled = false

    /**
     * Starts as an empty list but is replaced by the BATCH extra, which may be null; it is only
     * passed on to BatchListActivity and never read here.
     */
    private var batchPackages: ArrayList<Packages>? = ArrayList()
    private var mainParentPackageName: String = ""
    private var imageUrl: String = ""
    private var examName: String = ""
    /**
     * The counts are kept as strings: the visibility checks compare them with "0" and the count
     * labels embed them directly.
     */
    private var videoCount: String = ""
    private var ebookCount: String = ""
    private var testSeriesCount: String = ""
    private var liveClassCount: String = ""
    /**
     * Holds SUB_PARENT minus 2, so a missing extra gives "-2"; any value below 1 hides the others
     * tile.
     */
    private var othersCount: String = ""
    private var products: String = ""
    private var courses: String = ""
    /**
     * Set by the title's first layout pass and read by the title click listener; it stays false
     * until that pass runs.
     */
    private var isTitleTruncated = false
    private var _binding: ActivityBatchBinding? = null
    /**
     * Throws if read before onCreate assigns _binding at the inflate step; _binding is never
     * cleared afterwards.
     */
    val binding: ActivityBatchBinding
        get() = _binding!!
    /**
     * The same array is used to register and unregister, which keeps both calls on the same task
     * names.
     */
    private val updateTasks = arrayOf("app_feature_update_task")

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        _binding = ActivityBatchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registered before any view state is built; onDestroy undoes this with the same array,
        // and an event arriving in between recreates the activity.
        MainApp.getInstance().getEventDispatcher().register(this, *updateTasks)

        parentPackageId = intent.getIntExtra("PARENT_PACKAGE_ID", 0)
        mainParentPackageName = intent.getStringExtra("INTENT_MAIN_PARENT_PACKAGE_NAME").orEmpty()
        examId = intent.getIntExtra("EXAM_ID", 0)
        examName = intent.getStringExtra("EXAM_NAME").orEmpty()
        imageUrl = intent.getStringExtra("IMG_URL").orEmpty()
        videoCount = intent.getIntExtra("VIDEOS", 0).toString()
        ebookCount = intent.getIntExtra("EBOOKS", 0).toString()
        testSeriesCount = intent.getIntExtra("TEST_SERIES", 0).toString()
        liveClassCount = intent.getIntExtra("ONLINE_LIVE_CLASSES", 0).toString()
        // Example: SUB_PARENT = 5 gives othersCount "3", shown as "+3 more courses" and "and 3
        // others".
        othersCount =
            (intent.getIntExtra("SUB_PARENT", 0) - 2).toString()
        // Kept local but captured by the package click listeners below, so they use the list read
        // here.
        val packages: ArrayList<Packages>? =
            intent.getParcelableArrayListExtra<Packages>("PKG")
        batchPackages =
            intent.getParcelableArrayListExtra<Packages>("BATCH")
        isLiveDoubtEnabled = intent.getBooleanExtra("isLiveDoubtEnabled", false)
        products = intent.getStringExtra("INTENT_PRODUCTS").orEmpty()
        courses = intent.getStringExtra("INTENT_COURSES").orEmpty()

        // INVISIBLE rather than GONE keeps the tile's space, so the neighbouring views stay where
        // they are.
        if (othersCount.toInt() < 1) {
            binding.othersLayout.visibility = View.INVISIBLE
        }

        // Each tile block clones coursesLayout's current constraints, edits a few connections and
        // applies them back. A fresh ConstraintSet per pass means each later pass starts from what
        // earlier passes already applied.
        if (videoCount == "0") {
            binding.videosLayout.visibility = View.GONE
            val constraintSet = ConstraintSet()
            constraintSet.clone(binding.coursesLayout)
            constraintSet.connect(R.id.cl_test, ConstraintSet.START, R.id.course_title, ConstraintSet.START)
            // Connecting to UNSET clears cl_test's end constraint, leaving it anchored only by its
            // start to course_title's start.
            constraintSet.connect(R.id.cl_test, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END)
            constraintSet.applyTo(binding.coursesLayout)
        }
        if (ebookCount == "0") {
            binding.ebooksLayout.visibility = View.GONE
        }
        if (testSeriesCount == "0") {
            binding.testSeriesLayout.visibility = View.GONE
            var constraintSet = ConstraintSet()
            constraintSet.clone(binding.coursesLayout)
            constraintSet.connect(R.id.cl_video, ConstraintSet.TOP, R.id.separator, ConstraintSet.BOTTOM)
            constraintSet.connect(R.id.cl_video, ConstraintSet.START, ConstraintSet.UNSET, ConstraintSet.START)
            // The margin argument 16 is in pixels, since ConstraintSet.connect takes raw pixel
            // margins.
            constraintSet.connect(
                R.id.cl_video,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                16
            )
            constraintSet.applyTo(binding.coursesLayout)

            // This second pass clones the layout just applied above, so cl_video's new anchoring
            // is kept while cl_test is re-pinned.
            constraintSet = ConstraintSet()
            constraintSet.clone(binding.coursesLayout)
            constraintSet.connect(R.id.cl_test, ConstraintSet.START, R.id.course_title, ConstraintSet.START)
            constraintSet.connect(R.id.cl_test, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END)
            constraintSet.applyTo(binding.coursesLayout)
        }

        // When several counts are zero the blocks run in order, so this block's connections for
        // cl_video and cl_test replace any set by the video and test-series blocks.
        if (liveClassCount == "0") {
            binding.liveClassesLayout.visibility = View.GONE
            var constraintSet = ConstraintSet()
            constraintSet.clone(binding.coursesLayout)
            constraintSet.connect(R.id.cl_test_series, ConstraintSet.START, R.id.course_title, ConstraintSet.START)
            constraintSet.connect(R.id.cl_test_series, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END)
            constraintSet.applyTo(binding.coursesLayout)
            constraintSet = ConstraintSet()
            constraintSet.clone(binding.coursesLayout)
            constraintSet.connect(R.id.cl_video, ConstraintSet.TOP, R.id.separator, ConstraintSet.BOTTOM)
            constraintSet.connect(R.id.cl_video, ConstraintSet.START, ConstraintSet.UNSET, ConstraintSet.START)
            constraintSet.connect(
                R.id.cl_video,
                ConstraintSet.END,
                ConstraintSet.PARENT_ID,
                ConstraintSet.END,
                16
            )
            constraintSet.applyTo(binding.coursesLayout)

            constraintSet = ConstraintSet()
            constraintSet.clone(binding.coursesLayout)
            constraintSet.connect(R.id.cl_test, ConstraintSet.START, R.id.course_title, ConstraintSet.START)
            // Only this block also ties cl_test's top to the bottom of cl_test_series.
            constraintSet.connect(R.id.cl_test, ConstraintSet.TOP, R.id.cl_test_series, ConstraintSet.BOTTOM)
            constraintSet.connect(R.id.cl_test, ConstraintSet.END, ConstraintSet.UNSET, ConstraintSet.END)
            constraintSet.applyTo(binding.coursesLayout)
        }

        binding.title.text = examName
        // Called after the text is set, because the layout check compares the laid-out text with
        // examName.
        setupTitleTooltip(binding.title)

        // Each label is the count followed by the _courses string; for four test series it is "4 "
        // plus that string.
        var details =
            testSeriesCount + " " + getString(R.string._courses)
        binding.tvTestSeriesCount.text = details

        details = "$liveClassCount ${getString(R.string._courses)}"
        binding.tvLiveClassesCount.text = details

        details = "$videoCount ${getString(R.string._courses)}"
        binding.tvVideosCount.text = details

        details = "$ebookCount ${getString(R.string._courses)}"
        binding.tvEbooksCount.text = details

        var text = getString(R.string.batch) + " " + examName
        binding.tvBatchTitle.text = text

        text = getString(R.string.batch_course) + " " + examName
        binding.tvBatchCourseTitle.text = text

        binding.ivBack.setOnClickListener { onBackPressed() }
        // The info button shows for every mapping type except OLD_UI; allCourseHide shows only for
        // NEW_UI with a positive all-course count.
        binding.btnInfo.visibleOrGone(
            AppConfig.getInstance().getViewMoreUiMappingType() != ViewMoreUiMappingType.OLD_UI.value
        )
        val allCourseCount = AppConfig.getInstance().getAllCourseCount()
        binding.allCourseHide.visibleOrGone(
            AppConfig.getInstance().getViewMoreUiMappingType() == ViewMoreUiMappingType.NEW_UI.value && allCourseCount > 0
        )
        binding.btnInfo.setOnClickListener {
            ExamFocusedLearningDialogFragment.newInstance(false).show(
                supportFragmentManager,
                "ExamFocusedLearningDialogFragment"
            )
        }
        binding.ivSearch.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ContentSearchActivity::class.java
                )
            )
        }
        binding.btnViewAllCourses.setOnClickListener {
            // This is a >= comparison: NEW_UI and any larger mapping value open the dialog with
            // true, and every other value opens the package listing screen.
            if (AppConfig.getInstance().getViewMoreUiMappingType() >= ViewMoreUiMappingType.NEW_UI.value) {
                ExamFocusedLearningDialogFragment.newInstance(true).show(
                    supportFragmentManager,
                    "ExamFocusedLearningDialogFragment"
                )
            } else {
                openExamDetailPackages()
            }
        }
        binding.btnViewAllBatches.setOnClickListener {
            openBatchList("exam_selection_screen")
        }

        // getOrNull keeps this handler from failing when the list is null or empty; absent values
        // are sent as null extras.
        binding.ivFirstPackage.setOnClickListener {
            val intent1 = Intent(
                this,
                PurchaseActivity::class.java
            )
            intent1.putExtra("PARENT_PACKAGE_ID", packages?.getOrNull(0)?.packageId)
                .putExtra("PARENT_PACKAGE_NAME", packages?.getOrNull(0)?.title)
                .putExtra("IS_EXAM_MODE_ENABLED", false)
                .putExtra("SECTION_TYPE_ID", SectionCategories.BATCH_PACKAGES.id)
                .putExtra("IS_BATCH", true)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", parentPackageId)
                .putExtra("BATCH_COMM", packages?.getOrNull(0)?.communityLink)
                .putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
                .putExtra("INTENT_PRODUCTS", products)
                .putExtra("INTENT_COURSES", courses)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)

            startActivity(intent1)
            // The event is tracked only when the first package has a non-null id, and only after
            // the purchase screen has been started.
            packages?.getOrNull(0)?.packageId?.let {
                Analytics.trackBatchEvent(
                    "batch_view_clicked",
                    parentPackageId,
                    mainParentPackageName,
                    examName,
                    it
                )
            }
        }

        // Sends the same extras as the first package handler, taken from index 1.
        binding.ivSecondPackage.setOnClickListener {
            val intent2 = Intent(
                this,
                PurchaseActivity::class.java
            )
            intent2.putExtra("PARENT_PACKAGE_ID", packages?.get(1)?.packageId)
                .putExtra("PARENT_PACKAGE_NAME", packages?.get(1)?.title)
                .putExtra("IS_EXAM_MODE_ENABLED", false)
                .putExtra("SECTION_TYPE_ID", SectionCategories.BATCH_PACKAGES.id)
                .putExtra("IS_BATCH", true)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", parentPackageId)
                .putExtra("BATCH_COMM", packages?.get(1)?.communityLink)
                .putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
                .putExtra("INTENT_PRODUCTS", products)
                .putExtra("INTENT_COURSES", courses)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
            startActivity(intent2)
            packages?.get(1)?.packageId?.let {
                Analytics.trackBatchEvent(
                    "batch_view_clicked",
                    parentPackageId,
                    mainParentPackageName,
                    examName,
                    it
                )
            }
        }

        // Opens the batch list with the same extras as openBatchList, but records no analytics
        // event.
        binding.ivMorePackages.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    BatchListActivity::class.java
                )
                    .putExtra("PARENT_PACKAGE_ID", parentPackageId)
                    .putExtra("EXAM_NAME", examName)
                    .putExtra("EXAM_ID", examId)
                    .putExtra("IMG_URL", imageUrl)
                    .putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
                    .putExtra("INTENT_PRODUCTS", products)
                    .putExtra("INTENT_COURSES", courses)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                    .putParcelableArrayListExtra(
                        "BATCH",
                        batchPackages
                    )
            )
        }

        // Runs after the click listeners above; its own listeners for ivBack and ivSearch replace
        // the earlier ones, with the same behaviour.
        setupToolbar()

        // loadImage skips null or empty URLs and leaves the view's current image.
        binding.ivExam.loadImage(imageUrl)

        // Runs only when at least one package arrived; with none, the package views keep their
        // layout defaults.
        if (!packages.isNullOrEmpty() && packages.size > 0) {
            // With one package the second slot is made INVISIBLE, so its space stays in the
            // layout.
            if (packages.size == 1) {
                binding.ivFirstPackage.loadImage(packages[0]?.thumbnail)
                binding.secondPackageLayout.visibility = View.INVISIBLE
            } else {
                binding.ivFirstPackage.loadImage(packages[0]?.thumbnail)
                binding.ivSecondPackage.loadImage(packages[1]?.thumbnail)
                // The more-packages tile reuses the second package's thumbnail.
                binding.ivMorePackages.loadImage(packages[1]?.thumbnail)
                binding.tvMoreCourses.text = "+$othersCount more courses"
            }

            // Highlight colour of the "and N others" suffix depends on the app theme
            text = if (MainApp.getInstance().getThemeMode() == AppCompatDelegate.MODE_NIGHT_YES) {
                // A single package shows its title alone. With two or more, both titles are joined
                // by " | " and the bold others suffix is added, for example "A | B and 3 others".
                if (packages.size == 1)
                    packages[0]?.title.toString()
                else
                    packages[0]?.title + " | " + packages[1]?.title +
                            " <font color=\"#ffffff\"><b>and $othersCount others</b></font>"
            } else {
                if (packages.size == 1)
                    packages[0]?.title.toString()
                else
                    packages[0]?.title + " | " + packages[1]?.title +
                            " <font color=\"#000000\"><b>and $othersCount others</b></font>"
            }

            // Html.fromHtml turns the font and b tags into coloured bold spans, and SPANNABLE
            // stores the result in a span-capable buffer.
            binding.tvPackageNames.setText(
                Html.fromHtml(
                    text
                ), TextView.BufferType.SPANNABLE
            )
        }

        if (isLiveDoubtEnabled) {
            showDoubtRoomFloating()
        }
    }

    // Shows the full title in a tooltip when the title text is cut off
    private fun setupTitleTooltip(textView: TextView) {
        // The observer is captured once so that the same instance can be removed later.
        val vto: ViewTreeObserver = textView.viewTreeObserver
        vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layout: Layout = textView.layout
                // True when the laid-out text differs from examName, compared case-insensitively.
                isTitleTruncated = !layout.text.toString().equals(
                    examName,
                    ignoreCase = true
                )
                // Removing a listener from an observer that is no longer alive throws, hence the
                // check. The listener removes itself after the first layout, so the flag is
                // computed once.
                if (vto.isAlive) {
                    vto.removeOnGlobalLayoutListener(this)
                }
            }
        })

        // Tapping the title does nothing unless the title was found truncated.
        textView.setOnClickListener {
            if (isTitleTruncated) {
                // The tooltip library is not served here; the app's own popup shows the title.
                TooltipPopup(
                    this,
                    layoutInflater.inflate(R.layout.tooltip_basic, null, false),
                    binding.tooltipAnchor,
                    examName,
                    Gravity.BOTTOM
                ).show()
            }
        }
    }

    /**
     * Makes the floating button visible, expands it and wires it to the doubt room.
     */
    private fun showDoubtRoomFloating() {
        binding.doubtRoomFab.visibility = View.VISIBLE
        // On the first visit the stored flag is false, so expansion waits 3000 ms and then sets
        // the flag; on every later visit the button expands at once.
        if (!MainApp.getInstance().getBoolean(
                "is_doubt_room_floating_expanded", false
            )
        ) {
            MainApp.getInstance().getHandler().postDelayed({
                binding.doubtRoomFab.extend()
                MainApp.getInstance()
                    .putBoolean("is_doubt_room_floating_expanded", true)
            }, 3000L)

        } else
            binding.doubtRoomFab.extend()

        binding.doubtRoomFab.setOnClickListener {
            // Tracks the opening before starting DoubtRoomActivity, which gets the parent package
            // id as INTENT_PACKAGE_ID.
            Analytics.trackDoubtRoomOpened(
                parentPackageId,
                mainParentPackageName
            )
            startActivity(
                Intent(
                    this,
                    DoubtRoomActivity::class.java
                )
                    .putExtra("INTENT_PACKAGE_ID", parentPackageId)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                    .putExtra("INTENT_PRODUCTS", products)
                    .putExtra("INTENT_COURSES", courses)
            )
        }
    }

    /**
     * Gives the title and both toolbar icons the navigation drawer background colour, and sets the
     * icons and their actions.
     */
    private fun setupToolbar() {
        binding.title.setBackgroundColor(
            Utils.getColor(
                R.color.navigationDrawerBgColor
            )
        )
        binding.ivBack.setBackgroundColor(
            Utils.getColor(
                R.color.navigationDrawerBgColor
            )
        )
        binding.ivSearch.setBackgroundColor(
            Utils.getColor(
                R.color.navigationDrawerBgColor
            )
        )
        binding.ivBack.setImageResource(R.drawable.ic_back_search)
        binding.ivBack.setOnClickListener { onBackPressed() }
        binding.ivSearch.setImageResource(R.drawable.ic_search)
        binding.ivSearch.setOnClickListener {
            startActivity(
                Intent(
                    this,
                    ContentSearchActivity::class.java
                )
            )
        }
    }

    /**
     * Ignores every task except the feature-update one; runOnUiThread makes recreate run on the
     * main thread, whichever thread delivers the event.
     */
    override fun onEvent(task: String?, extra: Any?) {
        if ("app_feature_update_task" == task) {
            runOnUiThread {
                refreshAppFeatures()
            }
        }
    }

    /**
     * Public, so other code can open the batch list with its own source label; here the
     * view-all-batches button passes "exam_selection_screen", which goes only to analytics.
     */
    fun openBatchList(sourceScreen: String) {
        startActivity(
            Intent(this, BatchListActivity::class.java)
                .putExtra("PARENT_PACKAGE_ID", parentPackageId)
                .putExtra("EXAM_NAME", examName)
                .putExtra("EXAM_ID", examId)
                .putExtra("IMG_URL", imageUrl)
                .putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
                .putExtra("INTENT_PRODUCTS", products)
                .putExtra("INTENT_COURSES", courses)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
                .putParcelableArrayListExtra("BATCH", batchPackages)
        )
        Analytics.trackBatchEventWithSource(
            "batch_view_clicked",
            parentPackageId,
            mainParentPackageName,
            examName,
            sourceScreen
        )
    }

    /**
     * parentPackageId is sent under both PARENT_PACKAGE_ID and INTENT_MAIN_PARENT_PACKAGE_ID, and
     * the analytics call passes a null source.
     */
    fun openExamDetailPackages() {
        startActivity(
            Intent(
                this,
                ExamDetailPackagesListingActivity::class.java
            )
                .putExtra("PARENT_PACKAGE_ID", parentPackageId)
                .putExtra("EXAM_NAME", examName)
                .putExtra("EXAM_ID", examId)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", parentPackageId)
                .putExtra("IS_BATCH", true)
                .putExtra("isLiveDoubtEnabled", isLiveDoubtEnabled)
                .putExtra("INTENT_PRODUCTS", products)
                .putExtra("INTENT_COURSES", courses)
                .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", mainParentPackageName)
        )
        Analytics.trackBatchEventWithSource(
            "view_all_courses",
            parentPackageId,
            mainParentPackageName,
            examName,
            null
        )
    }

    override fun onDestroy() {
        // Unregisters before super.onDestroy, using the same task array as onCreate.
        MainApp.getInstance().getEventDispatcher().unregister(this, *updateTasks)
        super.onDestroy()
    }

    /** The page is built from its intent and the app's feature config: it is built again. */
    private fun refreshAppFeatures() {
        // recreate destroys this instance, whose onDestroy unregisters it, and the new instance
        // registers again in onCreate.
        recreate()
    }

    /**
     * Does nothing for a null or empty URL, so no request is made and the current drawable stays.
     */
    private fun ImageView.loadImage(url: String?) {
        if (!url.isNullOrEmpty()) Picasso.get().load(url).into(this)
    }

    /**
     * Converts the Uri to its string form and passes it through the same empty check.
     */
    private fun ImageView.loadImageUri(uri: Uri) = loadImage(uri.toString())

    companion object
}
