/*
 * Reports a failure in the single-package flow: the collector gets Resource.Error with the
 * throwable, and the analytics log runs only after that emit returns.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource
import com.cynerix.feature.myContent.ui.core.entities.PackageUiModel

internal class PackageDataErrorHandler {
    suspend operator fun invoke(flow: FlowCollector<Resource<PackageUiModel>>, e: Throwable) {
        flow.emit(Resource.Error(e))
        AnalyticsLogger.getInstance().logException(e)
    }
}
