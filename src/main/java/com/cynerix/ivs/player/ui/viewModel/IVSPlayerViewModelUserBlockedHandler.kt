package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.UserBlockedResponse

import kotlinx.coroutines.flow.FlowCollector

// Ignores the error and emits nothing.
private val userBlockedHandler: suspend FlowCollector<UserBlockedResponse>.(Throwable) -> Unit = { }
