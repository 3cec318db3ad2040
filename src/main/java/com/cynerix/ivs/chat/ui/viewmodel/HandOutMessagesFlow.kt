package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow wrapper that stores each upstream response in the model's handout data
 * and emits it to the downstream collector.
 */
internal class HandOutMessagesFlow(
    private val upstream: Flow<HandoutMessagesResponse?>,
    private val model: ChatViewModel
) : Flow<HandoutMessagesResponse?> {

    override suspend fun collect(collector: FlowCollector<HandoutMessagesResponse?>) {
        // Each collect call wraps the collector anew, so every collection writes its own upstream
        // values into the handout data.
        upstream.collect(HandOutMessagesMapCollector(collector, model))
    }
}
