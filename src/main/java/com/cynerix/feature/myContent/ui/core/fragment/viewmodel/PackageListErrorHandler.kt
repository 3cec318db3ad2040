/*
 * Turns a failure in the package list stream into a Resource.Error emitted to the collector, then
 * logs the throwable through the shared AnalyticsLogger.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

class PackageListErrorHandler {
    suspend fun handle(value: FlowCollector<Resource<List<PackageUiModel>>>, error: Throwable) {
        value.emit(Resource.Error(error))
        val primaryLogger = AnalyticsLogger.getInstance()
        primaryLogger.logException(error)
    }
}
