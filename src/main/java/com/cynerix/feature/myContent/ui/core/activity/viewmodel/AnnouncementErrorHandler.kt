/*
 * Turns a failed announcement flow's cause into an error resource for the collector, then reports
 * the same cause to analytics.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.core.data.Resource
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the failure as an error resource, then reports it.
 */
@Suppress("unused")
internal class AnnouncementErrorHandler :
    suspend (FlowCollector<Resource<List<AnnouncementData>>>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Resource<List<AnnouncementData>>>, cause: Throwable) {
        // Emits first, so a logger failure cannot stop the error reaching the collector.
        collector.emit(Resource.Error(cause))
        AnalyticsLogger.getInstance().logException(cause)
        return Unit
    }
}
