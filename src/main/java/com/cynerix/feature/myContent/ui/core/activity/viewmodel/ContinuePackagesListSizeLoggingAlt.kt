/*
 * Reports a throwable to analytics and needs no view model receiver.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger

internal fun logContinuePackagesListSizeAltError(e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
}
