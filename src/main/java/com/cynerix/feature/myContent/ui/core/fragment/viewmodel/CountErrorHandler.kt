/*
 * Logs a failure from an Int flow to analytics and emits nothing to the collector in its place.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector

class CountErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Int>, e: Throwable) {
        AnalyticsLogger.getInstance().logException(e)
    }
}
