package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ScrollToggleCollector(private val model: ChatViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Each emitted Boolean overwrites pinFlow's current value without comparison.
        model.pinFlow.value = value
    }
}
