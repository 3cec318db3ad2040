/*
 * Wraps the throwable in Resource.Error and emits it first, so collectors see the failure, then
 * logs it through the shared AnalyticsLogger.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

private suspend fun FlowCollector<Resource<List<String>>>.handleFetchParentPackageCategoriesError(
    e: Throwable
) {
    emit(Resource.Error(e))
    AnalyticsLogger.getInstance().logException(e)
}
