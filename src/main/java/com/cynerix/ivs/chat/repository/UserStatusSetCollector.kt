/*
 * Forwards each collected String and Boolean pair unchanged to the repository's user status set
 * state, ignoring tryEmit's result.
 */
package com.cynerix.ivs.chat.repository

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

internal class UserStatusSetCollector(private val repository: ChatRepository) :
    FlowCollector<Pair<String, Boolean>> {
    override suspend fun emit(value: Pair<String, Boolean>) {
        repository.getUserStatusSetStateOf().tryEmit(value)
    }
}
