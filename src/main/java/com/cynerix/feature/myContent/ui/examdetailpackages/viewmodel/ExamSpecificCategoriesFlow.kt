/*
 * Wraps each list of category strings from the source in Resource.Success, with one emission per
 * source list, in order.
 */
package com.cynerix.feature.myContent.ui.examdetailpackages.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

class ExamSpecificCategoriesFlow(
    private val source: Flow<List<String>>
) : Flow<Resource.Success<List<String>>> {
    override suspend fun collect(collector: FlowCollector<Resource.Success<List<String>>>) {
        // An empty list is still wrapped and emitted, and errors from the source propagate to the
        // caller of collect.
        source.collect { list ->
            collector.emit(Resource.Success(list))
        }
    }
}
