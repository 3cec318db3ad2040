/*
 * Turns one parent package lookup result into a child flow launch, a purchase screen or a toast.
 * State is shared through the activity: isInitialLoadPending keeps the child flow from launching
 * twice, and multiChildFlowJob holds its job. Every Success and Error branch except that launch
 * ends in activity.cancelJobs(), and other Resource states are ignored.
 */
package com.cynerix.feature.myContent.ui.core.activity

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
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
    suspend operator fun invoke(result: Resource<List<String>?>) {
        when (result) {

            is Resource.Success -> {
                // Only a one-item result with childPackageCount 1 and no load pending launches the
                // child flow. The flag is set first, so a repeated emission cannot start a second
                // job. One item with childPackageCount 2 instead falls to the next branch.
                if (result.data?.size == 1 && !activity.isInitialLoadPending && childPackageCount == 1) {
                    activity.isInitialLoadPending = true
                    activity.multiChildFlowJob = activity.lifecycleScope.launch {
                        OneChildFlowCoroutine(Resource.Success(result.data.orEmpty()), activity, packagesModel, needsToSync).invoke()
                    }
                } else if (result.data != null && result.data.size >= 1) {
                    // The purchase screen is opened only when not syncing and UI updates are
                    // disabled.
                    if (!needsToSync && !activity.isUiUpdatesEnabled) {
                        activity.startActivity(
                            activity.buildPurchaseIntent(
                                SectionCategories.YOUR_COURSES,
                                packagesModel
                            )
                        )
                    }
                    activity.cancelJobs()
                } else if (result.data.isNullOrEmpty()) {
                    if (!needsToSync && !activity.isUiUpdatesEnabled) {
                        ToastHelper.show(activity, activity.getString(R.string.this_is_a_book_order), ToastType.DEFAULT)
                    }
                    activity.cancelJobs()
                }
            }

            is Resource.Error -> {
                // The error toast tells a missing connection apart from an empty category result.
                if (!needsToSync)
                    ToastHelper.show(
                        activity,
                        if (Utils.isNetworkAvailable()) activity.resources.getString(R.string.no_category_found)
                        else activity.resources.getString(R.string.no_internet_connection),
                        ToastType.ERROR
                    )
                activity.cancelJobs()
            }

            else -> Unit
        }
    }
}
