/*
 * Stores each handout response in the model's handout data, then forwards the same value
 * downstream.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse
import kotlinx.coroutines.flow.FlowCollector

internal class HandOutMessagesMapCollector(
    private val collector: FlowCollector<HandoutMessagesResponse?>,
    private val model: ChatViewModel
) : FlowCollector<HandoutMessagesResponse?> {

    /**
     * Null is stored and forwarded too; downstream sees the model already updated.
     */
    override suspend fun emit(value: HandoutMessagesResponse?) {
        // set into LiveData
        model._handOutData.setValue(value)
        // emit to downstream
        collector.emit(value)
    }
}
