package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class TitledSelectionCollector(private val model: ChatViewModel) : FlowCollector<Pair<String, Boolean>> {
    override suspend fun emit(value: Pair<String, Boolean>) {
        // The whole pair goes on to pairFlowOf, so both halves arrive together.
        model.pairFlowOf.emit(value)
    }
}
