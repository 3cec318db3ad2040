package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class SubtitleCollector(private val model: ChatViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Each emitted string replaces labelFlowOf's value without any change.
        model.labelFlowOf.value = value
    }
}
