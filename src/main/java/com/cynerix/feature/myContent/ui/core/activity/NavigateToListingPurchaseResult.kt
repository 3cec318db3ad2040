/*
 * Only while isUiUpdatesEnabled is false, starts the package's intent, or shows an error toast
 * when the package or its intent is null. cancelJobs runs in every case.
 */
package com.cynerix.feature.myContent.ui.core.activity

import com.cynerix.app.R
import com.cynerix.utils.ToastHelper
import com.cynerix.utils.ToastType
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal suspend fun PurchaseListingActivity.startPurchaseFor(
    packagesModel: PackageUiModel?
) {
    if (!isUiUpdatesEnabled) {
        packagesModel?.getIntent(this)?.let { intent ->
            startActivity(intent)
        } ?: ToastHelper.show(
            /* context = */ this,
            /* message = */ resources.getString(R.string.something_went_wrong),
            /* type = */ ToastType.ERROR
        )
    }
    cancelJobs()
}
