/*
 * Sends a failure from the continue packages list size to analytics.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger

internal fun PurchaseActivityViewModel.logContinuePackagesListSizeError(e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
}
