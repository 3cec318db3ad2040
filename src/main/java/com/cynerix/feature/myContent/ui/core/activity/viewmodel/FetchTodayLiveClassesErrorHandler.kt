/*
 * Handles a failure in a UI package paging flow by logging the throwable through the
 * AnalyticsLogger instance; no PagingData is emitted to the collector.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class FetchTodayLiveClassesErrorHandler() {
    suspend operator fun invoke(
        collector: FlowCollector<PagingData<PackageUiModel>>, e: Throwable
    ) {
        AnalyticsLogger.getInstance().logException(e)
    }
}
