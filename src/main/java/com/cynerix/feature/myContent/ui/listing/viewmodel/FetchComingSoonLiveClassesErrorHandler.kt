/*
 * Forwards a caught throwable to the AnalyticsLogger singleton for exception reporting.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

private class FetchComingSoonLiveClassesErrorHandler {
    /**
     * Called with the collector and the error; it only logs and does not rethrow.
     */
    suspend operator fun invoke(collector: FlowCollector<PagingData<PackageUiModel>>, e: Throwable) {
        // Report the error to analytics
        AnalyticsLogger.getInstance().logException(e)
    }
}
