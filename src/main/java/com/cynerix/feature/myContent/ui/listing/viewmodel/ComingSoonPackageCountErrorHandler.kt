/*
 * Logs any throwable from an Int-emitting flow to analytics and emits nothing, so the collector
 * gets no fallback value.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector

class ComingSoonPackageCountErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<Int>,
        throwable: Throwable
    ) {
        AnalyticsLogger.getInstance().logException(throwable)
    }
}
