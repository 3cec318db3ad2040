package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Helper function to log recently viewed sync count error.
 */
internal suspend fun FlowCollector<Int>.logRecentlyViewedSyncCountError(e: Throwable) {
    // Reports the exception only, so no count is emitted on failure.
    AnalyticsLogger.getInstance().logException(e)
}
