package com.cynerix.ivs.player.ui.viewModel

import kotlinx.coroutines.flow.FlowCollector

// Ignores the error and emits nothing.
private val checkFeedbackStatusHandler: suspend FlowCollector<Boolean>.(Throwable) -> Unit = { }
