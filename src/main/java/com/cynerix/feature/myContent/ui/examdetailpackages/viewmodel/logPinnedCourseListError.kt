package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Helper function to log pinned course list error.
 */
internal suspend fun FlowCollector<List<PackageUiModel>>.logPinnedCourseListError(e: Throwable) {
    // Reports the exception to analytics only and emits nothing, so no fallback list reaches the
    // collector.
    AnalyticsLogger.getInstance().logException(e)
}
