package com.cynerix.feature.myContent.ui.core.activity

import androidx.lifecycle.lifecycleScope
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.utils.Utils
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.core.data.Resource

// Handles each result emitted by the one-parent-one-child package flow
internal class OneParentOneChildFlowLambda(
    private val activity: PurchaseListingActivity,
    private val childPackageCount: Int,
    private val needsToSync: Boolean,
    private val packagesModel: PackageUiModel
) {
    /**
     * Every Success or Error ends in invokeCancelJobs, except the single-child launch; other
     * Resource states are ignored.
     */
    suspend operator fun invoke(result: Resource<List<String>?>) {
        when (result) {

            is Resource.Success -> {
                // The child job starts only for exactly one result, one child package and no load
                // already pending.
                if (result.data?.size == 1 && !PurchaseListingActivity.isInitialLoadPending(activity) && childPackageCount == 1) {
                    // Set before launching, so a repeated single-item emission skips this branch
                    // instead of starting a second job.
                    PurchaseListingActivity.setInitialLoadPending(activity, true )
                    PurchaseListingActivity.setMultiChildFlowJob(activity, activity.lifecycleScope.c {
                        oneParentOneChildJob(activity, result, packagesModel, needsToSync)}
                    )
                } else if (result.data != null && result.data.size >= 1) {
                    // Skipped during sync or when UI updates are enabled.
                    if (!needsToSync && !PurchaseListingActivity.isUiUpdatesEnabled(activity)) {
                        activity.startActivity(
                            PurchaseListingActivity.buildPurchaseIntentFor(
                                activity,
                                SectionCategories.YOUR_COURSES,
                                packagesModel
                            )
                        )
                    }
                    PurchaseListingActivity.invokeCancelJobs(activity)
                } else if (result.data.isNullOrEmpty()) {
                    if (!needsToSync && !PurchaseListingActivity.isUiUpdatesEnabled(activity)) {
                        ToastHelper.show(activity, activity.getString(R.string.this_is_a_book_order), ToastType.DEFAULT)
                    }
                    PurchaseListingActivity.invokeCancelJobs(activity)
                }
            }

            is Resource.Error -> {
                // Silent during sync; otherwise the message depends on network availability.
                if (!needsToSync)
                    ToastHelper.show(
                        activity,
                        if (Utils.isNetworkAvailable()) activity.resources.getString(R.string.no_category_found)
                        else activity.resources.getString(R.string.no_internet_connection),
                        ToastType.ERROR
                    )
                PurchaseListingActivity.invokeCancelJobs(activity)
            }

            else -> Unit
        }
    }
}
