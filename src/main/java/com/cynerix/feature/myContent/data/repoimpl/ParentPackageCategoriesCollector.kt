/*
 * Passes on the category list of each listing-params value, and an empty list when categories is
 * null.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import kotlinx.coroutines.flow.FlowCollector

class ParentPackageCategoriesCollector<T>(
    private val collector: FlowCollector<List<String>>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit((value as ContentListingParams).categories.orEmpty())
    }
}
