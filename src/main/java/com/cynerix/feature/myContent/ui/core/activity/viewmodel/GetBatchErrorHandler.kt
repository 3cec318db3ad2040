/*
 * Turns a batch flow failure into a Resource.Error emission carrying the throwable, then logs that
 * throwable with AnalyticsLogger.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.core.data.Resource
import kotlinx.coroutines.flow.FlowCollector

internal class GetBatchErrorHandler() {
    suspend operator fun invoke(
        collector: FlowCollector<Resource<List<BatchData>>>, e: Throwable
    ) {
        // Emitting comes before logging, so if emit throws, the exception is never logged.
        collector.emit(Resource.Error(e))
        AnalyticsLogger.getInstance().logException(e)
    }
}
