/*
 * Shows a list of exams, handed in through the fragment arguments, as a four-column grid in a
 * bottom sheet, and routes an exam tap to a detail screen. newInstance stores the list under
 * "EXAM_LIST", and onCreateView reads it back into the shared adapter before it wires up the view.
 * A tap is handled only when the host is PurchaseActivity: the fragment reads the package context
 * from that activity, asks its view model for batch data and acts on the first emitted result. A
 * Success with data opens either the package listing or BatchActivity, depending on
 * subParentCount, and then dismisses the sheet; any other result opens the listing and leaves the
 * sheet open.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager

import com.cynerix.app.R
import com.cynerix.feature.myContent.data.batch.Packages
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import com.cynerix.feature.myContent.ui.core.activity.BatchActivity
import com.cynerix.feature.myContent.ui.core.activity.PurchaseActivity
import com.cynerix.feature.myContent.ui.examdetailpackages.ExamDetailPackagesListingActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import com.cynerix.feature.myContent.ui.exam.ManageExamsAdapter

import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

import com.cynerix.app.databinding.MyContentYourExamsBottomSheetBinding

import com.cynerix.analytics.Analytics

import com.cynerix.core.data.Resource

class MyContentYourExamsBottomSheet : BottomSheetDialogFragment() {

    /**
     * Assigned only in onCreateView, so any access before the view is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: MyContentYourExamsBottomSheetBinding
    /**
     * Created once per fragment instance rather than per view, so setExams and the click listener
     * are applied again each time onCreateView runs.
     */
    private val adapter = ManageExamsAdapter()

    companion object Factory {
        // The "EXAM_LIST" key must match the one read in onCreateView. Keeping the list in
        // arguments lets the framework restore it when the fragment is recreated, which a
        // constructor parameter would not.
        fun newInstance(examList: ArrayList<ManageExamsDomainModel>): MyContentYourExamsBottomSheet {
            val fragment = MyContentYourExamsBottomSheet()
            val args = Bundle()
            args.putParcelableArrayList("EXAM_LIST", examList)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Passing false for attachToParent leaves it to the fragment framework to attach the
        // returned root to the container.
        binding = MyContentYourExamsBottomSheetBinding.inflate(inflater, container, false)

        // The suppression covers the untyped getParcelableArrayList, which is deprecated from API
        // 33; from Tiramisu onward the class-typed overload is used instead. If the arguments or
        // the list are missing, setExams is never called.
        @Suppress("DEPRECATION")
        arguments?.let { params ->
            val packages = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                params.getParcelableArrayList(
                    "EXAM_LIST",
                    ManageExamsDomainModel::class.java
                )
            } else {
                params.getParcelableArrayList("EXAM_LIST")
            }

            packages?.let {
                adapter.apply {
                    setExams(packages)
                }
            }
        }

        // When the fragment has no context, the let yields null and the background is cleared
        // instead of being given the rounded drawable.
        binding.sheetContainer.background = context?.let {
            ContextCompat.getDrawable(context!!, R.drawable.pdp_top_rounded_corner)
        }
        binding.titleText.text = resources.getString(R.string.your_selected_exams)
        // These visibility toggles put the shared layout into its selected-exams state: the hidden
        // section is removed and the shown section and close button are displayed.
        binding.hiddenSection.visibility = View.GONE
        binding.closeButton.visibility = View.VISIBLE

        binding.shownSection.visibility = View.VISIBLE

        // Each exam takes one cell of four per row, so six exams make one full row of four and a
        // second row of two.
        binding.examsRecyclerView.layoutManager = GridLayoutManager(context, 4)
        // Bottom padding of 56dp is converted to pixels, for example 112 px at density 2.0.
        binding.examsRecyclerView.setPadding(0, 0, 0, dpToPx(56f))
        binding.examsRecyclerView.adapter = adapter
        // Taps do nothing unless the host activity is PurchaseActivity. Its fields are copied
        // before the coroutine starts, so the intents carry the values as they were at tap time.
        adapter.setOnExamClickListener { manageExamsDomainModel ->
            val activity = activity
            if (activity is PurchaseActivity) {
                val examViewModel = activity.purchaseActivityViewModel
                val packageId = activity.parentPackageId
                val packageName = activity.parentPackageName
                val liveDoubtEnabled = activity.isLiveDoubtEnabled
                val products = activity.products
                val courses = activity.courses
                val mainPackageId = activity.mainParentPackageId
                val isBatch = activity.isBatch
                val certificateIncluded = activity.hasCertificate

                // The job runs in the fragment's lifecycleScope and is cancelled when the fragment
                // is destroyed. examId must be non-null, because the !! throws otherwise.
                lifecycleScope.launch {
                    examViewModel.getBatch(
                        packageId,
                        manageExamsDomainModel.examId!!.toInt()
                    ).collectLatest {
                        // Only the first emitted result is handled
                        this@launch.cancel()
                        // cancel() only marks the job as cancelled. Nothing below suspends, so the
                        // current emission is handled in full, including startActivity, and later
                        // emissions are dropped. Whatever the first emission is, if it is not
                        // Success, including any other Resource subtype, it takes the else branch.
                        when (it) {
                            is Resource.Success-> {
                                // Only the first element of the list is read. If data is null or
                                // empty, no screen opens and the sheet stays visible, because the
                                // dismiss call sits inside this check.
                                val data = it.data
                                val pkgSet: ArrayList<Packages> = arrayListOf()
                                if (!data.isNullOrEmpty()) {
                                    val subParent = data[0].subParentCount
                                    // Zero means the package has no sub-parents and goes to the
                                    // listing screen. Any other value, negative included, takes
                                    // the BatchActivity path below.
                                    if (subParent == 0) {
                                        Analytics.logParentPackageClick(packageId, packageName)
                                        startActivity(
                                            Intent(
                                                requireContext(),
                                                ExamDetailPackagesListingActivity::class.java
                                            )
                                                .putExtra("PARENT_PACKAGE_ID", packageId)
                                                .putExtra(
                                                    "EXAM_NAME",
                                                    manageExamsDomainModel.examName
                                                )
                                                .putExtra(
                                                    "EXAM_ID",
                                                    manageExamsDomainModel.examId.toInt()
                                                )
                                                .putExtra("isLiveDoubtEnabled", liveDoubtEnabled)
                                                .putExtra("INTENT_PRODUCTS", products)
                                                .putExtra("INTENT_COURSES", courses)
                                                .putExtra(
                                                    "INTENT_MAIN_PARENT_PACKAGE_NAME",
                                                    packageName
                                                )
                                                .putExtra(
                                                    "INTENT_MAIN_PARENT_PACKAGE_ID",
                                                    mainPackageId
                                                )
                                                .putExtra("IS_BATCH", isBatch)
                                                .putExtra("PARENT_PACKAGE_NAME", packageName)
                                                .putExtra(
                                                    "certificate",
                                                    certificateIncluded
                                                )
                                        )
                                    } else {
                                        // A classroomId of 0 means there is no classroom entry, so
                                        // it is skipped. When the id is non-zero, classroomCat
                                        // must be non-null or the !! throws.
                                        if (data[0].classroomId != 0) {
                                            pkgSet.add(
                                                0,
                                                Packages(
                                                    0,
                                                    0,
                                                    packageId,
                                                    manageExamsDomainModel.examId.toInt(),
                                                    data[0].classroomId,
                                                    data[0].classroomTitle,
                                                    data[0].classroomImageUrl,
                                                    data[0].classroomCat!!,
                                                    data[0].classroomCommLink
                                                )
                                            )
                                        }
                                        // This entry is appended at the end, so the classroom
                                        // entry, when present, always comes first. If both ids are
                                        // 0, an empty PKG list is still sent with a non-zero
                                        // SUB_PARENT.
                                        if (data[0].otherBatchId != 0) {
                                            pkgSet.add(
                                                pkgSet.size,
                                                Packages(
                                                    0,
                                                    0,
                                                    packageId,
                                                    manageExamsDomainModel.examId.toInt(),
                                                    data[0].otherBatchId,
                                                    data[0].otherBatchTitle,
                                                    data[0].otherBatchImageUrl,
                                                    data[0].otherBatchCat!!,
                                                    data[0].otherBatchCommLink
                                                )
                                            )
                                        }

                                        // The list reaches BatchActivity as the "PKG" extra.
                                        // Here the package name goes under the lowercase key
                                        // "parent_package_name", not "PARENT_PACKAGE_NAME" as in
                                        // the listing branch. The receiver must read this key.
                                        startActivity(
                                            Intent(requireContext(), BatchActivity::class.java)
                                                .putExtra(
                                                    "PARENT_PACKAGE_ID",
                                                    packageId
                                                )
                                                .putExtra(
                                                    "EXAM_NAME",
                                                    manageExamsDomainModel.examName
                                                )
                                                .putExtra(
                                                    "EXAM_ID",
                                                    manageExamsDomainModel.examId.toInt()
                                                )
                                                .putExtra(
                                                    "IMG_URL",
                                                    manageExamsDomainModel.thumbnailUrl
                                                )
                                                .putExtra("VIDEOS", data[0].videoCount)
                                                .putExtra("EBOOKS", data[0].ebookCount)
                                                .putExtra(
                                                    "ONLINE_LIVE_CLASSES",
                                                    data[0].onLineLiveCount
                                                )
                                                .putExtra("TEST_SERIES", data[0].testSeriesCount)
                                                .putParcelableArrayListExtra(
                                                    "PKG",
                                                    pkgSet
                                                )
                                                .putExtra("SUB_PARENT", data[0].subParentCount)
                                                .putExtra(
                                                    "EXAM_ID",
                                                    manageExamsDomainModel.examId.toInt()
                                                )
                                                .putExtra("isLiveDoubtEnabled", liveDoubtEnabled)
                                                .putExtra("INTENT_PRODUCTS", products)
                                                .putExtra("INTENT_COURSES", courses)
                                                .putExtra(
                                                    "INTENT_MAIN_PARENT_PACKAGE_NAME",
                                                    packageName
                                                )
                                                .putExtra(
                                                    "INTENT_MAIN_PARENT_PACKAGE_ID",
                                                    mainPackageId
                                                )
                                                .putExtra("IS_BATCH", isBatch)
                                                .putExtra(
                                                    "parent_package_name",
                                                    packageName
                                                )
                                        )
                                    }
                                    // Runs after either branch that found data. The state-loss
                                    // variant avoids the exception that dismiss() throws if the
                                    // host has already saved its state, which can happen once the
                                    // new activity starts.
                                    dismissAllowingStateLoss()
                                }
                            }

                            else -> {
                                // This path sends neither PARENT_PACKAGE_NAME nor certificate,
                                // unlike the listing intent in the Success branch, and it does not
                                // dismiss the sheet.
                                Analytics.logParentPackageClick(packageId, packageName)
                                startActivity(
                                    Intent(
                                        requireContext(),
                                        ExamDetailPackagesListingActivity::class.java
                                    )
                                        .putExtra("PARENT_PACKAGE_ID", packageId)
                                        .putExtra("EXAM_NAME", manageExamsDomainModel.examName)
                                        .putExtra(
                                            "EXAM_ID",
                                            manageExamsDomainModel.examId!!.toInt()
                                        )
                                        .putExtra("isLiveDoubtEnabled", liveDoubtEnabled)
                                        .putExtra("INTENT_PRODUCTS", products)
                                        .putExtra("INTENT_COURSES", courses)
                                        .putExtra(
                                            "INTENT_MAIN_PARENT_PACKAGE_NAME",
                                            packageName
                                        )
                                        .putExtra(
                                            "INTENT_MAIN_PARENT_PACKAGE_ID",
                                            mainPackageId
                                        )
                                        .putExtra("IS_BATCH", isBatch)
                                )
                            }
                        }
                    }
                }
            }
        }

        // Delegates to onCloseClick, which ignores the view it is given.
        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }

        return binding.root
    }

    /**
     * Dismisses with allowed state loss, as in the Success path, so a late tap after the host
     * saves its state does not throw.
     */
    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    /**
     * Scales by the display density and truncates with toInt. For example, 56dp at density 2.625
     * gives 147.0, which becomes 147 px, and at density 1.33 gives 74.48, which becomes 74 px.
     */
    private fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        ).toInt()
    }
}
