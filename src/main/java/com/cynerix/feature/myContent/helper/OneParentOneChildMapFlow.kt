/*
 * Emits each upstream list wrapped in Resource.Success; every collect call starts a fresh upstream
 * collection through OneParentOneChildMapCollector.
 */
package com.cynerix.feature.myContent.helper

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.core.data.Resource

class OneParentOneChildMapFlow(
    private val upstream: Flow<List<String>>
) : Flow<Resource.Success<List<String>>> {
    override suspend fun collect(collector: FlowCollector<Resource.Success<List<String>>>) {
        upstream.collect(OneParentOneChildMapCollector(collector))
    }
}
