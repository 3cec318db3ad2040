package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.models.AskDoubtsMessagesResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that stores each upstream response in the model's doubts data
 * and emits it to the downstream collector.
 */
internal class AskDoubtsMessagesFlow(
    private val upstream: Flow<AskDoubtsMessagesResponse?>,
    private val model: ChatViewModel
) : Flow<AskDoubtsMessagesResponse?> {

    override suspend fun collect(collector: FlowCollector<AskDoubtsMessagesResponse?>) {
        // Each collect call wraps the collector anew, so every collection writes its own upstream
        // values into the doubts data.
        upstream.collect(AskDoubtsMessagesMapCollector(collector, model))
    }
}
