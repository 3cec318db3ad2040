/*
 * Reports a failure of the continue-learning paging flow to analytics; the collector parameter
 * goes untouched, so no paging data is emitted for the error.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

/**
 * Reports the failure without emitting anything downstream.
 */
@Suppress("unused")
internal class ContinueLearningErrorHandler :
    suspend (FlowCollector<PagingData<PackageUiModel>>, Throwable) -> Unit {
    /**
     * Completes normally, so the failure stops here rather than being rethrown.
     */
    override suspend fun invoke(collector: FlowCollector<PagingData<PackageUiModel>>, cause: Throwable) {
        AnalyticsLogger.getInstance().logException(cause)
        return Unit
    }
}
