package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.player.networking.DVRMetadataResponse

import kotlinx.coroutines.flow.FlowCollector

// Publishes each response to the view model's live data, then passes it downstream.
class IVSPlayerViewModelDvrMetaDataCollector<T>(
    private val collector: FlowCollector<DVRMetadataResponse?>,
    private val viewModel: IVSPlayerViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null response (no channel yet, or a failed request) passes through as null.
        val response = value as DVRMetadataResponse?
        viewModel._dvrMutableData.postValue(response)
        // Forwarded only after the view model call.
        collector.emit(response)
    }
}
