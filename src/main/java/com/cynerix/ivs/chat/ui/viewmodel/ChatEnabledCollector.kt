/*
 * Forwards each Boolean the flow emits, unchanged, to the view model's setMicMuted.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ChatEnabledCollector(private val model: ChatViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.setMicMuted(value)
    }
}
