/*
 * Wraps a flow of DVR metadata responses. Collecting it posts each response, null included, to the
 * view model's live data, then emits it downstream unchanged.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.player.networking.DVRMetadataResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IVSPlayerViewModelDvrMetaDataFlow(
    private val upstream: Flow<DVRMetadataResponse?>,
    private val viewModel: IVSPlayerViewModel
) : Flow<DVRMetadataResponse?> {
    override suspend fun collect(collector: FlowCollector<DVRMetadataResponse?>) {
        upstream.collect(IVSPlayerViewModelDvrMetaDataCollector<DVRMetadataResponse?>(collector, viewModel))
    }
}
