/*
 * Presents a flow of batch lists as a flow of Resource.Success values by collecting the upstream
 * and routing each list through BatchSuccessCollector.
 */
package com.cynerix.feature.myContent.ui.core.activity.viewmodel

import com.cynerix.feature.myContent.data.BatchData
import com.cynerix.core.data.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BatchSuccessFlow(private val upstream: Flow<List<BatchData>>) :
    Flow<Resource.Success<List<BatchData>>> {
    /**
     * Each call to collect starts its own collection of upstream with a fresh wrapper.
     */
    override suspend fun collect(collector: FlowCollector<Resource.Success<List<BatchData>>>) {
        upstream.collect(BatchSuccessCollector(collector))
    }
}
