package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class TitledSwitchCollector(private val model: ChatViewModel) : FlowCollector<Pair<String, Boolean>> {
    override suspend fun emit(value: Pair<String, Boolean>) {
        // The pair is stored whole in nameFlow, so title and state arrive in one write.
        model.nameFlow.value = value
    }
}
