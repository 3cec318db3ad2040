package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.app.R
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import com.cynerix.utils.ToastHelper

// Click handler for a product item in the exams section
class OpenProductModelHandler(
    private val activity: PurchaseActivity
) : (PackageUiModel) -> Unit {
    override fun invoke(packageData: PackageUiModel) {
        // Analytics run before the intent is built, so a click is recorded even when no intent
        // results.
        activity.onItemAnalytics(packageData)
        val intent = packageData.buildIntent(activity)
        // Every launch carries the parent package context and live-doubt flag; a null intent shows
        // an error toast instead.
        intent?.let {
            activity.startActivity(
                it.putExtra(
                    "isLiveDoubtEnabled",
                    activity.liveDoubtEnabled
                )
                    .putExtra("INTENT_PRODUCTS", activity.products)
                    .putExtra("INTENT_COURSES", activity.courses)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_ID", activity.mainParentPackageId)
                    .putExtra("IS_BATCH", activity.isBatch)
                    .putExtra("INTENT_MAIN_PARENT_PACKAGE_NAME", activity.parentPackageName)
            )
        }
            ?: ToastHelper.show(
                activity,
                activity.resources.getString(R.string.something_went_wrong),
                ToastType.ERROR
            )
    }
}
