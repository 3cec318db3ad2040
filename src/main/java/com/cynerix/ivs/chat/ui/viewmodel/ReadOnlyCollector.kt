package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ReadOnlyCollector(private val model: ChatViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Forwards each emitted Boolean unchanged to setModeratorFlag and does not filter repeats.
        model.setModeratorFlag(value)
    }
}
