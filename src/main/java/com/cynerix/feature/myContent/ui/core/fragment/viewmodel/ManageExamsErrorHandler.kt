/*
 * Turns a failure in the section categories flow into a Resource.Error value and records the
 * exception with analytics.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

class ManageExamsErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<Resource<SectionCategories>>,
        e: Throwable
    ) {
        // Emitting comes before logging, so if this emit throws, the exception is never logged.
        collector.emit(Resource.Error(e))
        AnalyticsLogger.getInstance().logException(e)
    }
}
