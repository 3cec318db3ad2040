/*
 * Logs errors from a flow of UI package lists to analytics and emits no replacement list.
 */
package com.cynerix.feature.myContent.ui.listing.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

class PinnedChildLiveClassesErrorHandler {
    
    /**
     * Operator form, so an instance can be called like a function with a collector and the error.
     */
    suspend operator fun invoke(
        collector: FlowCollector<List<PackageUiModel>>,
        throwable: Throwable
    ) {
        AnalyticsLogger.getInstance().logException(throwable)
    }

    /**
     * Same behaviour as invoke, under a named method.
     */
    suspend fun handle(
        collector: FlowCollector<List<PackageUiModel>>,
        e: Throwable,
    ) {
        AnalyticsLogger.getInstance().logException(e)
    }
}
