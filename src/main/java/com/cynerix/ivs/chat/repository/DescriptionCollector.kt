/*
 * Forwards each collected String to the repository's description state, ignoring the result of
 * tryEmit.
 */
package com.cynerix.ivs.chat.repository

import kotlinx.coroutines.flow.FlowCollector

internal class DescriptionCollector(private val repository: ChatRepository) :
    FlowCollector<String> {
    override suspend fun emit(value: String) {
        repository.getDescriptionStateOf().tryEmit(value)
    }
}
