/*
 * Handles a failure in the recently viewed paging stream by logging the throwable through the
 * shared AnalyticsLogger instance.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

class RecentlyViewedErrorHandler {
    suspend fun handle(value: FlowCollector<PagingData<PackageUiModel>>, error: Throwable) {
        val primaryLogger = AnalyticsLogger.getInstance()
        primaryLogger.logException(error)
    }
}
