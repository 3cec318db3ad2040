/*
 * A cold flow that exposes only the categories of each parent listing-params item. Every collect
 * restarts the source and maps its items through ParentPackageCategoriesCollector.
 */
package com.cynerix.feature.myContent.data.repoimpl

import com.cynerix.feature.myContent.data.db.entity.ContentListingParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ParentPackageCategoriesFlow(
    private val source: Flow<ContentListingParams>,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        source.collect(ParentPackageCategoriesCollector(collector))
    }
}
