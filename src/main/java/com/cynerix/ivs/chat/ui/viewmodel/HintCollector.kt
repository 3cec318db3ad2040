package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class HintCollector(private val model: ChatViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Each emitted string goes on unchanged to titleFlowOf.
        model.titleFlowOf.emit(value)
    }
}
