package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ErrorTextCollector(private val model: ChatViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The error text goes on to errorTextFlow as received, without formatting.
        model.errorTextFlow.emit(value)
    }
}
