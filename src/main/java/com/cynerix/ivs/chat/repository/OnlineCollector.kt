/*
 * Forwards each collected Boolean to the repository's online state, ignoring tryEmit's result.
 */
package com.cynerix.ivs.chat.repository

import kotlinx.coroutines.flow.FlowCollector

internal class OnlineCollector(private val repository: ChatRepository) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        repository.getOnlineStateOf().tryEmit(value)
    }
}
