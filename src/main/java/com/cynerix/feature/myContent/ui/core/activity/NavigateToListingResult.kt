/*
 * Decides where a tap on a purchased package leads, using the pair's two values and the package's
 * child count and child ids. Depending on the branch, it opens a purchase listing screen for a
 * chosen SectionCategories value, requests a signed course URL, or handles a single-child package
 * by collecting the view model's result and then finishing the activity. Several branches then
 * collect the manage-exams flow when the package has manage exams, which suspends this function
 * until that flow completes.
 */
package com.cynerix.feature.myContent.ui.core.activity

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import com.cynerix.utils.MessageHelper
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * The branches are tested in order: first value of at least 2, then null child ids, then exactly
 * one child id with a child count of one, then an empty id list, then everything else. So each
 * later branch only sees packages that failed every earlier test.
 */
internal suspend fun PurchaseListingActivity.navigateToListingResult(
    data: Pair<Int?, Int?>,
    packagesModel: PackageUiModel
) {
    if (data.first != null && data.first!! >= 2) {
        startActivity(
            buildPurchaseIntentFor(
                when {
                    // Example: childCount 25 gives YOUR_EXAMS. childCount 5 gives
                    // YOUR_COURSES_WITH_MANAGE_EXAM when the package has no manage exams, and
                    // YOUR_EXAMS when it has them.
                    packagesModel.childCount() >= 20 -> {
                        SectionCategories.YOUR_EXAMS
                    }

                    packagesModel.childCount() < 20 -> {
                        if (!packagesModel.hasManageExams()) {
                            SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM
                        } else {
                            SectionCategories.YOUR_EXAMS
                        }
                    }

                    else -> {
                        SectionCategories.YOUR_COURSES
                    }
                }, packagesModel
            )
        )
        // The empty collector discards every emitted value, so only the flow's own work has an
        // effect, and this suspend function waits here until the flow completes.
        if (packagesModel.hasManageExams()) {
            viewModel
                .getManageExamsDataOnClickParentPackage(
                    packagesModel.packageId(),
                    packagesModel.childCount(),
                    packagesModel.isExpired() ?: false
                )
                .collectLatest {
                }
        }
    } else if (packagesModel.childIds() == null) {
        // The signed URL request is made only when Utils.isConnected reports a connection;
        // otherwise an error toast is shown instead.
        if (Utils.isConnected()) {
            lifecycleScope.c {
                viewModel
                    .getCourseSignedUrlDetail(packagesModel.batchId() ?: "").collect {
                    }
            }
        } else {
            ToastHelper.show(
                this@navigateToListingResult,
                resources.getString(
                    if (Utils.isConnected()) {
                        R.string.something_went_wrong
                    } else {
                        R.string.no_internet_connection
                    }
                ),
                ToastType.ERROR
            )
        }
    } else if (packagesModel.childIds()?.size == 1 && packagesModel.childCount() == 1) {
        // Reaching this branch means childIds holds exactly one entry, so the non-null assertion
        // and index 0 below stay in range. A key that PackageCategories.fromKey does not recognise
        // ends the flow with an update-the-app message.
        if (PackageCategories.fromKey(
                packagesModel.childIds()!![0]
            ) == null
        ) {
            MessageHelper.showMessage(
                this,
                getString(R.string.please_update_your_app_to_access_this_course)
            )
            cancelJobs()
        } else {
            // For a recognised single child, onClickParentHasOneChild is called with true, then
            // the view model's result is collected inside lifecycleScope.c, and the value that
            // call returns is passed to setRecentlyViewedJob.
            onClickParentHasOneChild(true, packagesModel, packagesModel.childCount())
            setRecentlyViewedJob(lifecycleScope.c {

                viewModel
                    .onClickForParentPackageHasOneChild(
                        packagesModel.packageId(),
                        packagesModel.childCount()
                    ).collect {
                        when (it) {
                            is DataResult.Error -> {
                                // On failure, the loading dialog is dismissed, the adapter is
                                // emptied, and the switch button and list are hidden before the
                                // mapped error message is shown.
                                ContentListingFlowLogger.log(
                                    "ContentListingActivity:onCreateView:PurchaseViewModel.getActivityViewModel(this@PurchaseListingActivity).onClickForParentPackageHasOneChild:Failure",
                                    it.throwable.message
                                )
                                dismissLoadingDialog()
                                val errorMessage = ResponseHandler.handleResponse(it.throwable)
                                ermsAdapter?.clear()
                                ermsAdapter?.appendAll(listOf())
                                switchButton?.visibility = View.GONE
                                binding?.recyclerView?.visibility = View.GONE
                                MessageHelper.showMessage(this@navigateToListingResult, errorMessage)
                            }

                            is DataResult.Success -> {
                                // A success with null data runs none of this block.
                                it.data?.let { data ->
                                    ContentListingFlowLogger.log(
                                        "ContentListingActivity:onCreateView:PurchaseViewModel.getActivityViewModel(this@PurchaseListingActivity).onClickForParentPackageHasOneChild:Success",
                                        data
                                    )
                                    dismissLoadingDialog()
                                    ermsAdapter?.clear()
                                    ermsAdapter?.appendAll(listOf())
                                    // Stops the pull-to-refresh spinner if it is still showing.
                                    binding?.swipeRefresh?.apply {
                                        if (isRefreshing) {
                                            isRefreshing = false
                                        }
                                    }
                                    // Both outcomes finish the activity. The no-access message and
                                    // the tooltip reset follow only when appendAll returns false,
                                    // when alreadyPurchasedList is null, or when the data list is
                                    // empty.
                                    if ((alreadyPurchasedList?.appendAll(data ?: listOf()) ?: false)
                                        .not() || data.isNullOrEmpty()
                                    ) {
                                        finish()
                                        PurchaseListingLogger.log(
                                            "navigateToListingResult:if:Else:If:finish ",
                                            alreadyPurchasedList?.appendAll(data ?: listOf())
                                        )
                                        MessageHelper.showMessage(
                                            this@navigateToListingResult,
                                            getString(R.string.seems_like_you_don_t_have_access)
                                        )
                                        PurchasedMyContentToolTipHelper.setIsPurchasedMyContentOneChildAdapterShown(
                                            false
                                        )
                                    } else {
                                        finish()

                                    }
                                }
                            }
                        }
                    }
            })
            if (packagesModel.hasManageExams()) {
                viewModel
                    .getManageExamsDataOnClickParentPackage(
                        packagesModel.packageId(),
                        packagesModel.childCount(),
                        packagesModel.isExpired() ?: false
                    )
                    .collectLatest {
                    }
            }
        }
    } else if (packagesModel.childIds()?.isEmpty() == true) {
        // Only a non-null, empty id list lands here, so onClickParentHasOneChild is called with
        // false.
        onClickParentHasOneChild(false, packagesModel, packagesModel.childCount())
        if (packagesModel.hasManageExams()) {
            viewModel
                .getManageExamsDataOnClickParentPackage(
                    packagesModel.packageId(),
                    packagesModel.childCount(),
                    packagesModel.isExpired() ?: false
                )
                .collectLatest {
                }
        }
    } else {
        // Remaining packages have more than one child id, or one id with a child count other than
        // one.
        startActivity(
            buildPurchaseIntentFor(
                if (packagesModel.childCount() > 20) {
                    // Example with childCount 30: data (0, 3) picks MANAGE_EXAMS, (0, 1) picks
                    // YOUR_COURSES, and (1, null) falls through to the manage-exams check. A
                    // childCount of 20 or less picks YOUR_COURSES.
                    if (data.first == 0 && data.second != null && data.second!! > 1) {
                        SectionCategories.MANAGE_EXAMS
                    } else if (data.first == 0 && data.second == 1) {
                        SectionCategories.YOUR_COURSES
                    } else {
                        if (!packagesModel.hasManageExams()) {
                            SectionCategories.YOUR_COURSES_WITH_MANAGE_EXAM
                        } else {
                            SectionCategories.YOUR_EXAMS
                        }
                    }
                } else {
                    SectionCategories.YOUR_COURSES
                }, packagesModel
            )
        )
        if (packagesModel.hasManageExams()) {
            viewModel
                .getManageExamsDataOnClickParentPackage(
                    packagesModel.packageId(),
                    packagesModel.childCount(),
                    packagesModel.isExpired() ?: false
                )
                .collectLatest {
                }
        }
    }
}
