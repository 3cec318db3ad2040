/*
 * Logs errors from a paged flow of UI packages to analytics. It emits no fallback PagingData, so
 * the collector receives nothing further.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

class TodayLiveClassesContentErrorHandler {

    suspend operator fun invoke(
        collector: FlowCollector<PagingData<PackageUiModel>>,
        throwable: Throwable
    ) {
        AnalyticsLogger.getInstance().logException(throwable)
    }
}
