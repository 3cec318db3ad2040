/*
 * Logs the throwable via the shared AnalyticsLogger; the nullable PackageUiModel collector
 * receives no value for it, not even null.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector

private suspend fun FlowCollector<PackageUiModel?>.handleFetchOneChildPackageError(e: Throwable) {
    AnalyticsLogger.getInstance().logException(e)
}
