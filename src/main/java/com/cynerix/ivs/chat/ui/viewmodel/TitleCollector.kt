package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class TitleCollector(private val model: ChatViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Each emitted string goes on to typingFlowOf without trimming or checks.
        model.typingFlowOf.emit(value)
    }
}
