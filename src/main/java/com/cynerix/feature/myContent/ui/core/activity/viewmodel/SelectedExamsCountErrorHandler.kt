package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector

/**
 * Error handler for the selected exams count flow: logs the throwable via [AnalyticsLogger].
 */
internal class SelectedExamsCountErrorHandler :
    suspend (FlowCollector<Pair<Int, Int>>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Pair<Int, Int>>, e: Throwable) {
        // Only logs. No fallback pair is emitted, so collectors get no value after the error.
        AnalyticsLogger.getInstance().logException(e)
    }
}
