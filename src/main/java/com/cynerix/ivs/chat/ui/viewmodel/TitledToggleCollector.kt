package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class TitledToggleCollector(private val model: ChatViewModel) : FlowCollector<Pair<String, Boolean>> {
    override suspend fun emit(value: Pair<String, Boolean>) {
        // The pair goes on as one value, so title and flag arrive together.
        model.toggleFlow.emit(value)
    }
}
