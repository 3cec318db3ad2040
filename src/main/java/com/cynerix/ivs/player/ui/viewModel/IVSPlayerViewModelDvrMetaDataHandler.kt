package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.player.networking.DVRMetadataResponse

import kotlinx.coroutines.flow.FlowCollector

// Ignores the error and emits nothing.
private val dvrMetaDataHandler: suspend FlowCollector<DVRMetadataResponse>.(Throwable) -> Unit = { }
