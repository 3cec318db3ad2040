/*
 * Records a failure of the today-live-classes flow in analytics.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import androidx.paging.PagingData
import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

/**
 * Emits nothing, so downstream receives no replacement value after the error.
 */
internal suspend fun FlowCollector<PagingData<PackageUiModel>>.logTodayLiveClassesError(e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
}
