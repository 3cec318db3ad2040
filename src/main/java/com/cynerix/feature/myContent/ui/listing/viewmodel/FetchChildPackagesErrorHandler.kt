/*
 * Hands a caught throwable to the AnalyticsLogger singleton so it is recorded as an exception.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

// Error handling helper
private class FetchChildPackagesErrorHandler {
    /**
     * Receives the collector and the error but does not rethrow, so the exception stops here.
     */
    suspend operator fun invoke(collector: FlowCollector<PagingData<PackageUiModel>>, e: Throwable) {
        // Report the error to analytics
        AnalyticsLogger.getInstance().logException(e)
    }
}
