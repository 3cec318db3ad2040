/*
 * Wraps each SectionCategories value from the upstream flow in Resource.Success, one output per
 * input, in the same order.
 */
package com.cynerix.feature.myContent.ui.core.fragment.viewmodel

import com.cynerix.feature.myContent.data.mappings.SectionCategories
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

class ManageExamsSectionFlow(
    private val upstream: Flow<SectionCategories>
) : Flow<Resource.Success<SectionCategories>> {
    override suspend fun collect(collector: FlowCollector<Resource.Success<SectionCategories>>) {
        // Upstream starts only when this flow is collected, and any upstream exception passes
        // through unwrapped.
        upstream.collect {
            collector.emit(Resource.Success(it))
        }
    }
}
