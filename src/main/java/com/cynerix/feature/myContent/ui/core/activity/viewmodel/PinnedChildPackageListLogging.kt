/*
 * Reports a pinned child package list failure to analytics as an exception.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger

internal fun logPinnedChildPackageListError(e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
}
