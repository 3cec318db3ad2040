/*
 * Fills the "your exams" section of the purchase screen from each exam-list result and decides
 * what a tap on an exam opens. On success it stores the list on the activity and submits it to the
 * adapter, cut short with a "More Exams" tile when it is long. It then reports the section's item
 * count and installs a selection listener. A tap runs a coroutine that reads the first batch state
 * for that exam and opens either the exam's package listing or a batch screen. All state it reads
 * or writes lives on the activity and its view models.
 */
package com.cynerix.feature.myContent.ui.core.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.cynerix.app.AppConfig
import com.cynerix.app.R
import com.cynerix.app.model.ViewMoreUiMappingType
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.feature.myContent.ui.core.fragment.MyContentYourExamsBottomSheet
import com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackagesListingActivity
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import adapter.ExamsAdapter
import com.cynerix.analytics.Analytics
import com.cynerix.core.data.Resource
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Built with the activity it reads and writes, the list that shows the exams, and the parent
 * package id passed to the batch query and to every screen it opens.
 */
class PurchaseActivityExamSectionCollector(
    private val activity: PurchaseActivity,
    private val recyclerView: RecyclerView,
    private val parentPackageId: Int,
) : FlowCollector<Resource<List<ManageExamsDomainModel>>> {
    /**
     * Only Success and Error are handled; any other Resource state is ignored.
     */
    override suspend fun emit(examState: Resource<List<ManageExamsDomainModel>>) {
        when (examState) {
            is Resource.Success -> {
                val exams = examState.data
                // A null or empty list leaves examModels and the adapter's current list untouched,
                // but the section state and selection listener below are still updated.
                if (!exams.isNullOrEmpty()) {
                    // Kept on the activity so the "More Exams" bottom sheet can show the full
                    // list, not the truncated one given to the adapter; if the adapter is not an
                    // ExamsAdapter, nothing is submitted.
                    activity.examModels = exams
                    // Example: 15 exams submit exams 0 to 10 plus the extra tile, 12 items;
                    // exactly 12 exams are submitted unchanged, so the adapter never gets more
                    // than 12 items from here.
                    if (exams.size > 12){
                        // Show the first 11 exams plus a "More Exams" entry that opens the full list
                        val moreExam = exams.subList(0, 11).toMutableList()
                        // The examId of -1 marks this entry as the "More Exams" tile, which the
                        // selection listener checks for before anything else.
                        moreExam.add(ManageExamsDomainModel(examId = -1, examName = "More Exams", banner = null, viewMoreCustomUrl = false, viewMoreCardBackgroundColorResId = -1, viewMoreIconResId = -1, tags = mutableListOf()))
                        (recyclerView.adapter as? ExamsAdapter)?.submitList(moreExam)
                    } else {
                        (recyclerView.adapter as? ExamsAdapter)?.submitList(exams)
                    }
                }
                // Runs after both branches, so the view model gets the inner adapter's item count
                // even when the list was empty.
                activity.viewModel.updateSectionState(SectionCategories.YOUR_EXAMS, activity.yourExamAdapter.innerAdapter.itemCount)
                // Installed on each Success emission; the -1 tile opens the bottom sheet, while
                // any other exam starts a batch lookup.
                activity.yourExamAdapter.innerAdapter.setExamSelectedListener { manageExamModel ->
                    if (manageExamModel.examId == -1L) {
                        // If examModels is still null, the tap on the tile does nothing.
                        activity.examModels?.let {
                            MyContentYourExamsBottomSheet.newInstance(ArrayList(it)).show(activity.hostActivity.supportFragmentManager.beginTransaction(), "MyContentYourExamsBottomSheet")
                        }
                        // Returns early so the tile never reaches the batch query below.
                        return@setExamSelectedListener
                    }
                    // Launched in the activity's lifecycle scope, so the lookup ends if the
                    // activity is destroyed.
                    activity.lifecycleScope.launch {
                        // examId is a Long in the model, but the query and every intent extra take
                        // it as an Int through toInt().
                        activity.viewModel.getBatchesFlow(parentPackageId, manageExamModel.examId.toInt())
                            .collectLatest { batchState ->
                                cancel() // Stop collecting after the first emission
                                // cancel() ends the job, but nothing after it suspends, so this
                                // first state is still handled to the end and decides where the
                                // tap leads.
                                val batchPackage = arrayListOf<Packages>()
                                when (batchState) {
                                    is Resource.Success -> {
                                        if (!batchState.data.isNullOrEmpty()) {
                                            // Only the first batch in the list is used.
                                            val batch = batchState.data[0]
                                            // A subParent of 0 leads to the exam's package
                                            // listing; any other value builds the batch's packages
                                            // and opens a batch screen.
                                            if (batch.subParent == 0) {
                                                if (manageExamModel.examId == -1L) {
                                                    activity.examModels?.let {
                                                        val myContentYourExamsBottomSheet = MyContentYourExamsBottomSheet.newInstance(ArrayList(it))
                                                        myContentYourExamsBottomSheet.show(activity.hostActivity.supportFragmentManager.beginTransaction(), "MyContentYourExamsBottomSheet")
                                                    }
                                                } else {
                                                    // Logs the click with the parent package id and name
                                                    // before the listing screen starts.
                                                    Analytics.trackExamClick(
                                                        parentPackageId,
                                                        activity.parentPackageName
                                                    )
                                                    // Starts ExamDetailPackagesListingActivity with the
                                                    // parent package and exam ids, the exam name and
                                                    // values read from the activity, including its
                                                    // certificate.
                                                    activity.startActivity(
                                                        Intent(
                                                            activity,
                                                            ExamDetailPackagesListingActivity::class.java
                                                        )
                                                            .putExtra(
                                                                "PARENT_PACKAGE_ID",
                                                                parentPackageId
                                                            )
                                                            .putExtra(
                                                                "EXAM_NAME",
                                                                manageExamModel.examName
                                                            )
                                                            .putExtra(
                                                                "EXAM_ID",
                                                                manageExamModel.examId.toInt()
                                                            )
                                                            .putExtra(
                                                                "isLiveDoubtEnabled",
                                                                activity.liveDoubtEnabled
                                                            )
                                                            .putExtra(
                                                                "INTENT_PRODUCTS",
                                                                activity.products
                                                            )
                                                            .putExtra(
                                                                "INTENT_COURSES",
                                                                activity.courses
                                                            )
                                                            .putExtra(
                                                                "INTENT_MAIN_PARENT_PACKAGE_NAME",
                                                                activity.parentPackageName
                                                            )
                                                            .putExtra(
                                                                "INTENT_MAIN_PARENT_PACKAGE_ID",
                                                                activity.mainParentPackageId
                                                            )
                                                            .putExtra(
                                                                "IS_BATCH",
                                                                activity.isBatch
                                                            )
                                                            .putExtra(
                                                                "PARENT_PACKAGE_NAME",
                                                                activity.parentPackageName
                                                            )
                                                            .putExtra(
                                                                "certificate",
                                                                activity.certificate
                                                            )
                                                    )
                                                }
                                            } else {
                                                // A non-zero ebookPackageId adds an ebook package at
                                                // index 0, so when both kinds exist the ebook comes
                                                // first; the !! on ebookCategories throws
                                                // NullPointerException if it is null.
                                                if (batch.ebookPackageId != 0) {
                                                    batchPackage.add(
                                                        0,
                                                        Packages(
                                                            0L,
                                                            0,
                                                            parentPackageId,
                                                            manageExamModel.examId.toInt(),
                                                            batch.ebookPackageId,
                                                            batch.ebookTitle,
                                                            batch.ebookThumbnail,
                                                            batch.ebookCategories!!,
                                                            batch.ebookCommunityLink
                                                        )
                                                    )
                                                }
                                                // The live-class package is appended at the end
                                                // under the same non-zero rule; with both ids 0 the
                                                // list stays empty and is still passed on.
                                                if (batch.liveClassPackageId != 0) {
                                                    batchPackage.add(
                                                        Packages(
                                                            0L,
                                                            0,
                                                            parentPackageId,
                                                            manageExamModel.examId.toInt(),
                                                            batch.liveClassPackageId,
                                                            batch.liveClassTitle,
                                                            batch.liveClassThumbnail,
                                                            batch.liveClassCategories!!,
                                                            batch.liveClassCommunityLink
                                                        )
                                                    )
                                                }
                                                // The packages are stored on the view model before
                                                // the new screen is started.
                                                activity.viewModel.setPackages(batchPackage)
                                                val batchCount = AppConfig.get().batchCount
                                                val viewMoreUiMapping = AppConfig.get().viewMoreUiMapping
                                                // BatchListActivity opens when the view-more mapping
                                                // equals NEW_UI and batchCount is 0 or less, or when
                                                // the mapping is above OLD_UI and the activity
                                                // reports no exams already selected; otherwise
                                                // BatchActivity opens. Example: batchCount 3 with
                                                // exams already selected fails both tests and opens
                                                // BatchActivity.
                                                val intent = Intent(
                                                    activity,
                                                    if ((viewMoreUiMapping == ViewMoreUiMappingType.NEW_UI.value && batchCount <= 0L) ||
                                                        (viewMoreUiMapping > ViewMoreUiMappingType.OLD_UI.value && !activity.getAlreadyExamsSelected())
                                                    ) BatchListActivity::class.java else BatchActivity::class.java
                                                )
                                                // Either target receives the exam's ids, name and
                                                // thumbnail, the batch's content values and
                                                // sub-parent, the packages built above as the PKG
                                                // extra, and values shared from the activity.
                                                activity.startActivity(
                                                    intent
                                                        .putExtra("PARENT_PACKAGE_ID", parentPackageId)
                                                        .putExtra("EXAM_NAME", manageExamModel.examName)
                                                        .putExtra("EXAM_ID", manageExamModel.examId.toInt())
                                                        .putExtra("IMG_URL", manageExamModel.thumbnailUrl)
                                                        .putExtra("VIDEOS", batch.videos)
                                                        .putExtra("EBOOKS", batch.ebooks)
                                                        .putExtra(
                                                            "ONLINE_LIVE_CLASSES",
                                                            batch.onlineLiveClasses
                                                        )
                                                        .putExtra("TEST_SERIES", batch.testSeries)
                                                        .putParcelableArrayListExtra(
                                                            "PKG",
                                                            batchPackage
                                                        )
                                                        .putExtra("SUB_PARENT", batch.subParent)
                                                        .putExtra(
                                                            "EXAM_ID",
                                                            manageExamModel.examId.toInt()
                                                        )
                                                        .putExtra(
                                                            "isLiveDoubtEnabled",
                                                            activity.liveDoubtEnabled
                                                        )
                                                        .putExtra(
                                                            "INTENT_PRODUCTS",
                                                            activity.products
                                                        )
                                                        .putExtra(
                                                            "INTENT_COURSES",
                                                            activity.courses
                                                        )
                                                        .putExtra(
                                                            "INTENT_MAIN_PARENT_PACKAGE_NAME",
                                                            activity.parentPackageName
                                                        )
                                                        .putExtra(
                                                            "INTENT_MAIN_PARENT_PACKAGE_ID",
                                                            activity.mainParentPackageId
                                                        )
                                                        .putExtra(
                                                            "IS_BATCH",
                                                            activity.isBatch
                                                        )
                                                        .putExtra(
                                                            "parent_package_name",
                                                            activity.parentPackageName
                                                        )
                                                )
                                            }
                                        }
                                    }

                                    is Resource.Error -> {
                                        // The empty state is shown only while Utils.isConnected()
                                        // returns true; otherwise a batch error leaves the screen
                                        // as it is.
                                        if (Utils.isConnected()) {
                                            activity.binding.emptyUiGroup.loadingLayout.visibility = View.GONE
                                            activity.binding.emptyUiGroup.emptyText.text = activity.resources.getText(R.string.no_content_found)
                                            // After hiding the loading layout and setting the
                                            // no-content text, progressIndicator switches to its
                                            // child at index 4, and the live-doubt icon is hidden
                                            // when that feature is enabled.
                                            activity.binding.progressIndicator.displayedChild = 4
                                            if (activity.liveDoubtEnabled) activity.binding.liveDoubtIcon.visibility = View.GONE
                                        }
                                    }

                                    else -> {
                                        // Any other first batch state opens the exam's package
                                        // listing with fewer extras than the subParent 0 path,
                                        // without PARENT_PACKAGE_NAME or certificate.
                                        Analytics.trackExamClick(parentPackageId, activity.parentPackageName)
                                        activity.startActivity(
                                            Intent(activity, ExamDetailPackagesListingActivity::class.java)
                                                .putExtra("PARENT_PACKAGE_ID", parentPackageId)
                                                .putExtra("EXAM_NAME", manageExamModel.examName)
                                                .putExtra("EXAM_ID", manageExamModel.examId.toInt())
                                                .putExtra("isLiveDoubtEnabled", activity.liveDoubtEnabled)
                                                .putExtra("INTENT_PRODUCTS", activity.products)
                                                .putExtra("INTENT_COURSES", activity.courses)
                                                .putExtra(
                                                    "INTENT_MAIN_PARENT_PACKAGE_NAME",
                                                    activity.parentPackageName
                                                )
                                                .putExtra(
                                                    "INTENT_MAIN_PARENT_PACKAGE_ID",
                                                    activity.mainParentPackageId
                                                )
                                                .putExtra("IS_BATCH", activity.isBatch)
                                        )
                                    }
                                }
                            }
                    }
                }
            }
            is Resource.Error -> {
                // On a failed exam load, the section count is still reported from whatever the
                // adapter already holds, and a generic error toast is shown.
                activity.viewModel.updateSectionState(SectionCategories.YOUR_EXAMS, activity.yourExamAdapter.innerAdapter.itemCount)
                ToastHelper.show(
                    activity,
                    activity.resources.getString(R.string.something_went_wrong),
                    ToastType.ERROR
                )
            }
            else -> {}
        }

    }
}
