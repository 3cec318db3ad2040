/*
 * Error callback for a flow of Int counts that logs the throwable to AnalyticsLogger and emits no
 * value.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector

internal class FetchTodayLiveClassesContentSizeErrorHandler() {
    suspend operator fun invoke(collector: FlowCollector<Int>, e: Throwable) {
        AnalyticsLogger.getInstance().logException(e)
    }
}
