package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ScrollToggleCollector(private val model: ChatViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Each emitted Boolean goes on to pinFlow without comparison, repeats included.
        model.pinFlow.emit(value)
    }
}
