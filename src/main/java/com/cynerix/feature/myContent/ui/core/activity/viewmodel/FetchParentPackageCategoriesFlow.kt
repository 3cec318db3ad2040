/*
 * Cold flow: each call to collect subscribes to the upstream once and forwards every upstream
 * value as a success through FetchParentPackageCategoriesCollector, while upstream exceptions
 * propagate to the caller.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

/** Mapped flow of [PurchaseActivityViewModel.fetchParentPackageCategories]. */
internal class FetchParentPackageCategoriesFlow<
        T,
    >(
    private val upstream: Flow<T>,
) : Flow<Resource.Success<List<String>>> {
    override suspend fun collect(collector: FlowCollector<Resource.Success<List<String>>>) {
        upstream.collect(FetchParentPackageCategoriesCollector<T>(collector))
    }
}
