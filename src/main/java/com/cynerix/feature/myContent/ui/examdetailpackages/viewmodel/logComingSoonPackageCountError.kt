package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Helper function to log coming soon package count error.
 */
internal suspend fun FlowCollector<Int>.logComingSoonPackageCountError(e: Throwable) {
    // Reports the exception only, so no fallback count is emitted.
    AnalyticsLogger.getInstance().logException(e)
}
