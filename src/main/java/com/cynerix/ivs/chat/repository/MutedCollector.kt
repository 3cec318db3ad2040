/*
 * Forwards each collected Boolean to the repository's muted state, ignoring tryEmit's result.
 */
package com.cynerix.ivs.chat.repository

import kotlinx.coroutines.flow.FlowCollector

internal class MutedCollector(private val repository: ChatRepository) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        repository.getMutedStateOf().tryEmit(value)
    }
}
