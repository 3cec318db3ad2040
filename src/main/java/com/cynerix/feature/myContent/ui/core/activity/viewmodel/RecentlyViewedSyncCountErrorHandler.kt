/*
 * Logs a failure in the recently-viewed sync count flow to analytics; no count is emitted to the
 * collector.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector

internal class RecentlyViewedSyncCountErrorHandler {
    suspend operator fun invoke(flow: FlowCollector<Int>, error: Throwable) {
        AnalyticsLogger.getInstance().logException(error)
    }
}
