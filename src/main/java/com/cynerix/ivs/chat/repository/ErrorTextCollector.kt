/*
 * Forwards each collected String to the repository's error text state, ignoring the result of
 * tryEmit.
 */
package com.cynerix.ivs.chat.repository

import kotlinx.coroutines.flow.FlowCollector

internal class ErrorTextCollector(private val repository: ChatRepository) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        repository.getErrorTextStateOf().tryEmit(value)
    }
}
