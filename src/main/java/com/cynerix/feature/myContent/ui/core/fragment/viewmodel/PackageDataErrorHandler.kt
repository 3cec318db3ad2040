/*
 * Turns a failure in the package data flow into a Resource.Error value and records the exception
 * with analytics.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

class PackageDataErrorHandler {
    suspend operator fun invoke(
        collector: FlowCollector<Resource<PackageUiModel>>,
        e: Throwable
    ) {
        // Emitting comes before logging, so if this emit throws, the exception is never logged.
        collector.emit(Resource.Error(e))
        AnalyticsLogger.getInstance().logException(e)
    }
}
