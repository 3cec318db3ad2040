/*
 * Does not read the emitted NetworkError; every emission simply calls the view model's
 * setHandRaised with true.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.models.NetworkError
import kotlinx.coroutines.flow.FlowCollector

class NetworkErrorCollector(private val model: ChatViewModel) : FlowCollector<NetworkError> {
    override suspend fun emit(value: NetworkError) {
        model.setHandRaised(true)
    }
}
