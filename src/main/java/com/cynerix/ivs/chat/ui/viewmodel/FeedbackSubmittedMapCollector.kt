package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class FeedbackSubmittedMapCollector(
    private val collector: FlowCollector<Boolean>,
    private val model: ChatViewModel
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        // The submitted flag is set first, so downstream finds the model already updated.
        model.isFeedbackShown = value
        collector.emit(value)
    }
}
