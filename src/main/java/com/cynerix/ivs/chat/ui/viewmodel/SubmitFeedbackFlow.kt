package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Wraps submitFeedback upstream to set the feedback-submitted flag and emit Unit downstream.
 */
internal class SubmitFeedbackFlow(
    private val upstream: Flow<Boolean>, // upstream emits boolean (submit result)
    private val model: ChatViewModel
) : Flow<Unit> {

    /**
     * The output is Flow<Unit> over a Flow<Boolean>, so collectors learn only that a result
     * arrived, not its value.
     */
    override suspend fun collect(collector: FlowCollector<Unit>) {
        // map boolean -> Unit while setting the flag
        upstream.collect(SubmitFeedbackMapCollector(collector, model))
    }
}
