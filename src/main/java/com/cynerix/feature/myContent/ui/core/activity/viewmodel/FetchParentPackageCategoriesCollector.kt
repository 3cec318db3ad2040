/*
 * Adapts a collector of successes into a collector of any value, wrapping each emitted list as it
 * arrives; this collector never produces an error value.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

/** Wraps each category list of [PurchaseActivityViewModel.fetchParentPackageCategories] in a success. */
internal class FetchParentPackageCategoriesCollector<T>(
    private val collector: FlowCollector<Resource.Success<List<String>>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(Resource.Success(value as List<String>))
    }
}
