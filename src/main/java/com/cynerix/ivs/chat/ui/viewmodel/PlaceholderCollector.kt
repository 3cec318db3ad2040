package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class PlaceholderCollector(private val model: ChatViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // Passes each name on to userNameFlow, the same flow that ClearInputCollector resets to
        // an empty value.
        model.userNameFlow.emit(value)
    }
}
