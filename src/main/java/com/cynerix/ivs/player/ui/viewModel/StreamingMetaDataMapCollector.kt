/*
 * Writes each streaming response, null included, to the same view model field that
 * StreamingDataMapCollector sets, then forwards the value unchanged.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.StreamingResponse
import kotlinx.coroutines.flow.FlowCollector

internal class StreamingMetaDataMapCollector<T>(
    private val collector: FlowCollector<T>,
    private val model: IVSPlayerViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val data = value as StreamingResponse?
        model._streamingMutableData.value = data
        collector.emit(value)
    }
}
