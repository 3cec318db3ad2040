/*
 * Records a child-package paging failure in analytics.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

suspend fun FlowCollector<PagingData<PackageUiModel>>.handleError(e: Throwable) {
    // Unlike the announcement handler, nothing is emitted, so collectors receive no error value.
    AnalyticsLogger.getInstance().logException(e)
}
