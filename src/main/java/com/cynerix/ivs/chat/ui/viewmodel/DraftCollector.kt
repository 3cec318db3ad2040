package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class DraftCollector(private val model: ChatViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The emitted string goes on to userIdFlow as it is.
        model.userIdFlow.emit(value)
    }
}
