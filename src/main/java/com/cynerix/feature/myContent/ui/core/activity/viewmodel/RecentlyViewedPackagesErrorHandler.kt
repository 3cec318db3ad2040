package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Error handler for the recently viewed packages flow: logs the throwable via [AnalyticsLogger].
 */
internal class RecentlyViewedPackagesErrorHandler :
    suspend (FlowCollector<PagingData<PackageUiModel>>, Throwable) -> Unit {

    override suspend fun invoke(collector: FlowCollector<PagingData<PackageUiModel>>, throwable: Throwable) {
        // Only logs. Nothing is emitted to the collector, so the flow ends after an error with no
        // fallback page.
        AnalyticsLogger.getInstance().logException(throwable)
    }
}
