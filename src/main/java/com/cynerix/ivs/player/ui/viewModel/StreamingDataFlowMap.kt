/*
 * Wraps a nullable streaming-response flow so each value passes through StreamingDataMapCollector,
 * which writes it into the view model first.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.StreamingResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StreamingDataFlowMap(
    private val source: Flow<StreamingResponse?>,
    private val model: IVSPlayerViewModel
) : Flow<StreamingResponse?> {
    override suspend fun collect(collector: FlowCollector<StreamingResponse?>) {
        // Every collect call creates its own wrapper and collects the source again.
        source.collect(StreamingDataMapCollector(collector, model))
    }
}
