package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class SubmitFeedbackMapCollector(
    private val collector: FlowCollector<Unit>,
    private val model: ChatViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // value is the submit result; set the feedback-submitted flag then emit Unit
        model.isFeedbackShown = value
        // Unit goes out for true and false alike. Only the model sees the result.
        collector.emit(Unit)
    }
}
