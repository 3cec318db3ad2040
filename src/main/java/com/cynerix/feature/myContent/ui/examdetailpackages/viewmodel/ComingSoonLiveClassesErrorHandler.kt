/*
 * Records a failure from a paging stream of UI packages with the shared analytics logger; no value
 * is emitted to the collector passed in.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class ComingSoonLiveClassesErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<PagingData<PackageUiModel>>,
        e: Throwable
    ) {
        AnalyticsLogger.getInstance().logException(e)
    }
}
