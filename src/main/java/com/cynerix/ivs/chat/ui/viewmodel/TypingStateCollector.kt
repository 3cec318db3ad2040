/*
 * Writes each emitted Boolean into the view model's subscriberFlow value as it arrives.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class TypingStateCollector(private val model: ChatViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.subscriberFlow.value = value
    }
}
