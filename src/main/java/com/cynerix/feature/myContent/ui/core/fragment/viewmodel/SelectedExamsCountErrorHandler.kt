/*
 * Handles a failure in the selected exams count stream by logging the throwable to analytics.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector

class SelectedExamsCountErrorHandler {
    suspend fun handle(value: FlowCollector<Pair<Int, Int>>, error: Throwable) {
        val primaryLogger = AnalyticsLogger.getInstance()
        primaryLogger.logException(error)
    }
}
