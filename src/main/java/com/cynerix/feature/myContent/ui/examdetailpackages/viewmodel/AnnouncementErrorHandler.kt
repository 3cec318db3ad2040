/*
 * Reports an announcement loading failure to collectors and to analytics.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.data.api.data.AnnouncementData
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

suspend fun FlowCollector<Resource<List<AnnouncementData>>>.handleError(e: Throwable) {
    // The error is emitted before logging, so an emit that throws skips the log call.
    emit(Resource.Error(e))
    AnalyticsLogger.getInstance().logException(e)
}
