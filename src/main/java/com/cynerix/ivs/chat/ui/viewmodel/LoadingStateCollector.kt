/*
 * Copies each emitted nullable Boolean, null included, into the view model's introFlow.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class LoadingStateCollector(private val model: ChatViewModel) : FlowCollector<Boolean?> {
    override suspend fun emit(value: Boolean?) {
        model.introFlow.value = value
    }
}
