/*
 * Logs the given throwable through the shared AnalyticsLogger instance and emits nothing to the
 * collector.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<Int>.handleFetchChildPackagesCountError(e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
}
