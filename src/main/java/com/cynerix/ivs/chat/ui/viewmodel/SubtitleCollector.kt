package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class SubtitleCollector(private val model: ChatViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Each emitted string goes on to labelFlowOf without any change.
        model.labelFlowOf.emit(value)
    }
}
