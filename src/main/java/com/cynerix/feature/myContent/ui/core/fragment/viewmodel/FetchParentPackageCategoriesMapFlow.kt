/*
 * Turns a flow of nullable string lists into a Resource flow; each collect call starts a fresh
 * upstream collection routed through FetchParentPackageCategoriesMapCollector, which does the
 * per-value wrapping.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

internal class FetchParentPackageCategoriesMapFlow(
    private val upstream: Flow<List<String>?>
) : Flow<Resource<List<String>>> {
    override suspend fun collect(collector: FlowCollector<Resource<List<String>>>) {
        upstream.collect(FetchParentPackageCategoriesMapCollector(collector))
    }
}
