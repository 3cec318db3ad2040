/*
 * Turns a failure in the exam-sections flow into a Resource.Error for the collector, then logs the
 * throwable to analytics.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

internal class ManageExamsErrorHandler {
    suspend operator fun invoke(flow: FlowCollector<Resource<SectionCategories>>, e: Throwable) {
        // Emitting first means an exception or cancellation inside emit skips the logging call.
        flow.emit(Resource.Error(e))
        AnalyticsLogger.getInstance().logException(e)
    }
}
