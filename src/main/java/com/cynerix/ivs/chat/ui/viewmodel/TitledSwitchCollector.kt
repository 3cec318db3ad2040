package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class TitledSwitchCollector(private val model: ChatViewModel) : FlowCollector<Pair<String, Boolean>> {
    override suspend fun emit(value: Pair<String, Boolean>) {
        // The pair goes whole to nameFlow, so title and state arrive in one emission.
        model.nameFlow.emit(value)
    }
}
