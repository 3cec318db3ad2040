/*
 * Stores each doubts response in the model's doubts data, then forwards the same value downstream.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.models.AskDoubtsMessagesResponse
import kotlinx.coroutines.flow.FlowCollector

internal class AskDoubtsMessagesMapCollector(
    private val collector: FlowCollector<AskDoubtsMessagesResponse?>,
    private val model: ChatViewModel
) : FlowCollector<AskDoubtsMessagesResponse?> {

    /**
     * Null is stored and forwarded as well; the store happens first, so downstream already sees
     * it.
     */
    override suspend fun emit(value: AskDoubtsMessagesResponse?) {
        // set into LiveData
        model._askDoubtsMessagesData.setValue(value)
        // emit downstream
        collector.emit(value)
    }
}
