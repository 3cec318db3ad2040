/*
 * Decides where a tapped parent package leads, based on two exam counts and the package's
 * categories and config id. The branches are tried in order. Two or more exams open a purchase
 * intent. Missing categories retry or show an error. A single known category with config id 1
 * opens the parent-child view and starts a listing load, and an empty category list opens that
 * view without a load. Anything else opens a purchase intent. Branches that do not return go on to
 * fetch manage-exam data when the package has exams.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import androidx.lifecycle.lifecycleScope
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import kotlinx.coroutines.flow.collectLatest
import com.cynerix.utils.MessageHelper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun MyContentFragment.navigateToListingResult(
    pairData: Pair<Int?, Int?>,
    packagesModel: PackageUiModel,
) {
    // Either count may be null, and null never satisfies the numeric checks below.
    val (myExamSize, examDetailSize) = pairData

    when {
        // This is checked first, so a package with missing categories still goes to purchase when
        // the first count is at least two.
        myExamSize != null && myExamSize >= 2 -> {
            requireActivity().startActivity(
                buildPurchaseIntentOf(
                    when {
                        packagesModel.configId() >= 20 -> SectionCategories.YOUR_EXAMS
                        // Example: config id 12 without exams picks YOUR_COURSES_WITH_MANAGE_EXAM,
                        // while config id 25 picks YOUR_EXAMS whether or not it has exams.
                        packagesModel.configId() < 20 -> {

                            if (packagesModel.hasExams()) SectionCategories.YOUR_EXAMS
                            else SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM
                        }
                        else -> SectionCategories.YOUR_COURSES
                    }, packagesModel
                )
            )
            // This branch fetches manage-exam data itself because it returns before the shared
            // fetch at the end.
            if(packagesModel.hasExams()) {
                // The empty collector discards every value, and collectLatest suspends until the
                // flow completes.
                viewModelOf()
                    .getManageExamsDataOnClickParentPackage(
                        packagesModel.packageId(),
                        packagesModel.configId(),
                        packagesModel.isManageExamEnabled() ?: false
                    ).collectLatest { }
            }
            return
        }

        packagesModel.categories() == null -> {
            if (Utils.isNetworkAvailable()) {
                lifecycleScope.c {
                    navigateToListingRetry(packagesModel)
                }
            } else {
                ToastHelper.show(
                    requireActivity(), if (Utils.isNetworkAvailable()) requireActivity().resources.getString(
                        R.string.something_went_wrong
                    ) else requireActivity().resources.getString(
                        R.string.no_internet_connection
                    ), ToastType.ERROR
                )
            }
            return
        }

        // Reaching this branch means categories() was non-null, which the !! here and below rely
        // on.
        packagesModel.categories()!!.size == 1 && packagesModel.configId() == 1 -> {

            // A category id that PackageCategories does not recognize shows the update-app message
            // instead.
            if (PackageCategories.Companion.fromId(
                    packagesModel.categories()!![0]
                ) != null) {
                openOneParentOneChildOf(
                    true, packagesModel, packagesModel.configId()
                )
                val isLive = packagesModel.isLive()
                parentFlowJob = lifecycleScope.c {
                    navigateToListingParentLoad(
                        packagesModel,
                        isLive
                    )
                }
            } else {
                MessageHelper.show(
                    requireContext(),
                    getString(R.string.please_update_your_app_to_access_this_course)
                )
                // This returns early, so the shared manage-exam fetch below does not run for an
                // unsupported category.
                cancelJobsOf()
                return
            }
        }

        // An empty list passes false and starts no listing load, unlike the single-category branch
        // above.
        packagesModel.categories()!!.isEmpty() -> {
            openOneParentOneChildOf(
                false, packagesModel, packagesModel.configId()
            )
        }

        else -> {
            requireActivity().startActivity(
                buildPurchaseIntentOf(
                    when {
                        packagesModel.configId() <= 20 -> SectionCategories.YOUR_COURSES
                        // This is reached only for config ids above 20. Example: config 25 with a
                        // first count of 0 picks MANAGE_EXAMS when there are three exam details,
                        // and YOUR_COURSES when there is one.
                        myExamSize == 0 && (examDetailSize != null && examDetailSize > 1) -> SectionCategories.MANAGE_EXAMS
                        myExamSize == 0 && examDetailSize == 1 -> SectionCategories.YOUR_COURSES
                        // This case and the fallback choose the same section, decided only by
                        // hasExams.
                        examDetailSize != null && examDetailSize > 1 ->
                        {
                            if (packagesModel.hasExams()) SectionCategories.YOUR_EXAMS
                            else SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM
                        }
                        else -> {
                            if (packagesModel.hasExams()) SectionCategories.YOUR_EXAMS
                            else SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM
                        }
                    }, packagesModel
                )
            )
        }
    }
    // Only the single-category, empty-category and final branches reach this point; the others
    // have already returned.
    if (packagesModel.hasExams()) {
        viewModelOf()
            .getManageExamsDataOnClickParentPackage(
                packagesModel.packageId(),
                packagesModel.configId(),
                packagesModel.isManageExamEnabled() ?: false
            ).collectLatest { }
    }
}
