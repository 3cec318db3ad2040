/*
 * Turns a failure in the categories stream into a Resource.Error item for the collector and logs
 * the exception.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

internal class ExamSpecificCategoriesErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Resource<List<String>>>, e: Throwable) {
        // The collector receives the error before the exception is logged.
        collector.emit(Resource.Error(e))
        AnalyticsLogger.getInstance().logException(e)
    }
}
