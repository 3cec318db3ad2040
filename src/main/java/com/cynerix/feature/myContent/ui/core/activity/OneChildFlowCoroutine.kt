/*
 * Resolves a package category from a list of allowed category names, then collects the view
 * model's package flow for that category. Unless a sync is needed or the activity's UI updates are
 * enabled, each emission either starts the activity for its intent or shows an error toast. The
 * activity's jobs are cancelled both on the unsupported-category exit and after each emission.
 */
package com.cynerix.feature.myContent.ui.core.activity

import android.content.Intent
import com.cynerix.app.R
import com.cynerix.feature.myContent.data.mappings.PackageCategories
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import kotlinx.coroutines.flow.collectLatest
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.core.data.Resource
import com.cynerix.utils.MessageHelper

class OneChildFlowCoroutine(
    private val resultState: Resource<List<String>>,
    private val activity: PurchaseListingActivity,
    private val packagesModel: PackageUiModel,
    private val needsToSync: Boolean,
) {

    suspend fun invoke() {
        // resultState must be a Resource.Success; any other state fails this cast.
        var categoryAllowedNames = (resultState as Resource.Success).data
        // A single unknown tag stops with an update prompt; with two or more names only the first
        // is used, so ["x", "y"] with unknown "x" falls back to LIVE_CLASS.
        if (categoryAllowedNames.size == 1 && PackageCategories.findByTag(
                categoryAllowedNames[0]
            ) == null
        ) {
            MessageHelper.show(
                activity,
                activity.getString(R.string.please_update_your_app_to_access_this_course)
            )
            activity.cancelJobs()
            return
        }

        activity.myContentViewModel.fetchOneChildPackage(
            packagesModel.packageId ?: 0,
            PackageCategories.findByTag(categoryAllowedNames[0]) ?: PackageCategories.LIVE_CLASS
        )
            .collectLatest { packageResultState ->
                if (needsToSync.not() && activity.isUiUpdatesEnabled.not()) {
                    // A null result or a null intent both lead to the error toast.
                    when (val intent = packageResultState?.getIntent(activity)) {
                        is Intent -> {
                            activity.startActivity(intent)
                        }

                        else -> {
                            ToastHelper.show(
                                context = activity,
                                message = activity.resources.getString(R.string.something_went_wrong),
                                type = ToastType.ERROR
                            )
                        }
                    }
                }

                // Runs after every emission, whichever branch was taken.
                activity.cancelJobs()
            }
    }
}
