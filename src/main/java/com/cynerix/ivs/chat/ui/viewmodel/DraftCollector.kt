package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class DraftCollector(private val model: ChatViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The emitted string is written to userIdFlow and overwrites any earlier value.
        model.userIdFlow.value = value
    }
}
