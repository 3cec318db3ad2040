/*
 * Turns a failure of the cached manage-exam fetch into an error value for the same collector, so
 * downstream gets a Resource instead of an exception.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.feature.myContent.domain.entities.ManageExamsDomainModel
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

/** Catch handler of [PurchaseActivityViewModel.fetchManageExamFromCache]: emits the error, then logs it. */
internal class FetchManageExamFromCacheErrorHandler() {
    operator suspend fun invoke(
        collector: FlowCollector<Resource<List<ManageExamsDomainModel>>>,
        e: Throwable
    ) {
        collector.emit(Resource.Error(e))
        // Runs only after emit returns; if emit throws, the exception is not logged.
        AnalyticsLogger.getInstance().logException(e)
    }
}
