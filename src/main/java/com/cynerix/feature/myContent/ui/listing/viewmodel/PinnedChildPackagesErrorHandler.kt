package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

/** Logs failures in the pinned package flow without rethrowing them. */
internal class PinnedChildPackagesErrorHandler {
    /**
     * The collector is unused, so nothing is emitted in place of the failed list.
     */
    suspend fun handle(
        collector: FlowCollector<List<PackageUiModel>>,
        e: Throwable,
    ) {
        AnalyticsLogger.getInstance().logException(e)
    }
}
