/*
 * Forwards each collected String and Boolean pair unchanged to the repository's user status state,
 * ignoring tryEmit's result.
 */
package com.cynerix.ivs.chat.repository

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector

internal class UserStatusCollector(private val repository: ChatRepository) :
    FlowCollector<Pair<String, Boolean>> {
    override suspend fun emit(value: Pair<String, Boolean>) {
        repository.getUserStatusStateOf().tryEmit(value)
    }
}
