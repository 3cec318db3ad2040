package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.player.entity.PollDataModel
import kotlinx.coroutines.flow.FlowCollector

class PollDataCollector(private val model: ChatViewModel) : FlowCollector<PollDataModel> {
    override suspend fun emit(value: PollDataModel) {
        // The received poll model goes on to pollFlowOf whole and is not merged with another.
        model.pollFlowOf.emit(value)
    }
}
