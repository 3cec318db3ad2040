/*
 * Wraps a nullable streaming-response flow so each value passes through
 * StreamingMetaDataMapCollector, which writes it into the view model first.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.StreamingResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StreamingMetaDataFlowMap(
    private val source: Flow<StreamingResponse?>,
    private val model: IVSPlayerViewModel
) : Flow<StreamingResponse?> {
    override suspend fun collect(collector: FlowCollector<StreamingResponse?>) {
        // A new wrapper is built and the source collected again on each collect call.
        source.collect(StreamingMetaDataMapCollector(collector, model))
    }
}
