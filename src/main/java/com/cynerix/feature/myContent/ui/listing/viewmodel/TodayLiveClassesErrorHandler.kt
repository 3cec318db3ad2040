/*
 * Logs a failure of a today's live classes paging flow to the analytics logger. It emits no
 * PagingData, so the collector gets neither an empty nor a replacement page.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

class TodayLiveClassesErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<PagingData<PackageUiModel>>,
        e: Throwable
    ) {
        AnalyticsLogger.getInstance().logException(e)
    }
}
