/*
 * Passes each emitted Boolean straight to the view model's setOnStage, with no filtering.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

class ConnectivityCollector(private val model: ChatViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model.setOnStage(value)
    }
}
