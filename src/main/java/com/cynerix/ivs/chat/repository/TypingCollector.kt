/*
 * Forwards each collected Boolean to the repository's typing state, ignoring tryEmit's result.
 */
package com.cynerix.ivs.chat.repository

import kotlinx.coroutines.flow.FlowCollector

internal class TypingCollector(private val repository: ChatRepository) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        repository.getTypingStateOf().tryEmit(value)
    }
}
