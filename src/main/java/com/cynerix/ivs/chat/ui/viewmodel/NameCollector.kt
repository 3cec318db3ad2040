package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class NameCollector(private val model: ChatViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The emitted string goes on to statusFlowOf with no validation or trimming.
        model.statusFlowOf.emit(value)
    }
}
