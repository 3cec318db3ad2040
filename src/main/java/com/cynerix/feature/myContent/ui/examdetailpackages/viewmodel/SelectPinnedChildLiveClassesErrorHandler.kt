/*
 * Logs any throwable from producing package UI models through the analytics logger's shared
 * instance; the collector parameter is not used.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class SelectPinnedChildLiveClassesErrorHandler {

    suspend fun handleError(
        collector: FlowCollector<List<PackageUiModel>>,
        e: Throwable,
    ) {
        AnalyticsLogger.getInstance().logException(e)
    }
}
