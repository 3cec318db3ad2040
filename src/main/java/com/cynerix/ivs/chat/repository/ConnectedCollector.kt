/*
 * Forwards each collected Boolean to the repository's connected state, ignoring the result of
 * tryEmit.
 */
package com.cynerix.ivs.chat.repository

import kotlinx.coroutines.flow.FlowCollector

internal class ConnectedCollector(private val repository: ChatRepository) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        repository.getConnectedStateOf().tryEmit(value)
    }
}
