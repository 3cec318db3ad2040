/*
 * Forwards each collected String to the repository's text state, ignoring tryEmit's result.
 */
package com.cynerix.ivs.chat.repository

import kotlinx.coroutines.flow.FlowCollector

internal class TextCollector(private val repository: ChatRepository) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        repository.getTextStateOf().tryEmit(value)
    }
}
