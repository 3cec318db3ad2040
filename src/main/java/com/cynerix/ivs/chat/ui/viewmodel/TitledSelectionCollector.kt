package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class TitledSelectionCollector(private val model: ChatViewModel) : FlowCollector<Pair<String, Boolean>> {
    override suspend fun emit(value: Pair<String, Boolean>) {
        // The whole pair replaces pairFlowOf's value, so neither half survives from before.
        model.pairFlowOf.value = value
    }
}
