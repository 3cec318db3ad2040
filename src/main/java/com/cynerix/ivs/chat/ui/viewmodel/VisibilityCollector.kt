/*
 * Hands each emitted Boolean unchanged to the view model's updateHandRaiseAllowed.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class VisibilityCollector(private val model: ChatViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.updateHandRaiseAllowed(value)
    }
}
