/*
 * Wraps each upstream category list in Resource.Success for the wrapped collector; only a null
 * list becomes Resource.Error carrying a bare Throwable, so an empty list still counts as success.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

internal class FetchParentPackageCategoriesMapCollector(
    private val collector: FlowCollector<Resource<List<String>>>
) : FlowCollector<List<String>?> {
    override suspend fun emit(value: List<String>?) {
        return collector.emit(
            value?.let { Resource.Success(it) } ?: Resource.Error(Throwable())
        )
    }
}
