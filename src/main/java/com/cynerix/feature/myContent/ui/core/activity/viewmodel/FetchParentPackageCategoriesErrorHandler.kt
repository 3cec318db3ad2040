/*
 * Turns a failure of the category fetch into an error value for the same collector, so collectors
 * receive a Resource instead of the exception.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

/** Catch handler of [PurchaseActivityViewModel.fetchParentPackageCategories]: emits the error, then logs it. */
internal class FetchParentPackageCategoriesErrorHandler() {
    operator suspend fun invoke(
        collector: FlowCollector<Resource<List<String>>>,
        e: Throwable,
    ) {
        collector.emit(Resource.Error(e))
        // Runs only after emit returns; if emit throws, the exception is not logged.
        AnalyticsLogger.getInstance().logException(e)
    }
}
