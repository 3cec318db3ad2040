/*
 * Sends a failure from the continue packages list to analytics as an exception.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger

internal fun PurchaseActivityViewModel.logContinuePackagesListError(e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
}
