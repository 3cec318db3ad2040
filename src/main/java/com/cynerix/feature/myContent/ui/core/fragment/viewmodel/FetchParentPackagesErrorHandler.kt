/*
 * Logs a failure from a flow of paged package models to analytics.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

class FetchParentPackagesErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<PagingData<PackageUiModel>>, e: Throwable) {
        // No PagingData is emitted, so the collector gets no replacement page for the failed load.
        AnalyticsLogger.getInstance().logException(e)
    }
}
