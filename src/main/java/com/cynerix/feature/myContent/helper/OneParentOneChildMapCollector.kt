/*
 * Wraps each collected value, cast to List<String>, in Resource.Success and forwards it to the
 * wrapped collector.
 */
package com.cynerix.feature.myContent.helper

import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

class OneParentOneChildMapCollector<T>(
    private val collector: FlowCollector<Resource.Success<List<String>>>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        collector.emit(Resource.Success(value as List<String>))
    }
}
