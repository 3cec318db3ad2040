/*
 * Logs the throwable via the shared AnalyticsLogger and emits nothing, so the PackageUiModel
 * collector receives no value for it.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<PackageUiModel>.handleFetchChildPackagesError(e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
}
