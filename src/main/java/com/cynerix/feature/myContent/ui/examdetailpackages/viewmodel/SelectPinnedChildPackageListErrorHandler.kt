/*
 * Logs the throwable from a failed pinned child package flow through the shared analytics logger;
 * its signature fits the collector-and-throwable handler that Flow.catch takes.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/** Reports errors raised while collecting the selected pinned child packages. */
internal class SelectPinnedChildPackageListErrorHandler : suspend (FlowCollector<List<PackageUiModel>>, Throwable) -> Unit {
    
    override suspend fun invoke(collector: FlowCollector<List<PackageUiModel>>, error: Throwable) {
        // The collector is never used, so no fallback list is emitted for the error.
        AnalyticsLogger.getInstance().logException(error)
    }
}
