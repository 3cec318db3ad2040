package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow that maps upstream boolean, sets the feedback-submitted flag in model, and emits value.
 */
internal class FeedbackSubmittedFlow(
    private val upstream: Flow<Boolean>,
    private val model: ChatViewModel
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A separate map collector per collect call, so every active collection sets the flag
        // for each value.
        upstream.collect(FeedbackSubmittedMapCollector(collector, model))
    }
}
