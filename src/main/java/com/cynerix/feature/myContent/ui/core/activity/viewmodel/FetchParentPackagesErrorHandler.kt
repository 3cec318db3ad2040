/*
 * Handles a failure for a collector of paged package UI models by logging the throwable to
 * analytics; nothing is emitted to the collector.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal class FetchParentPackagesErrorHandler {
    suspend operator fun invoke(flow: FlowCollector<PagingData<PackageUiModel>>, error: Throwable) {
        AnalyticsLogger.getInstance().logException(error)
    }
}
