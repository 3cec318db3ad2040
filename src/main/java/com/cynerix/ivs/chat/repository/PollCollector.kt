/*
 * Forwards each collected poll data model to the repository's pollDataState property, ignoring
 * tryEmit's result.
 */
package com.cynerix.ivs.chat.repository

import com.cynerix.ivs.player.entity.PollDataModel
import kotlinx.coroutines.flow.FlowCollector

internal class PollCollector(private val repository: ChatRepository) :
    FlowCollector<PollDataModel> {
    override suspend fun emit(value: PollDataModel) {
        repository.pollDataState.tryEmit(value)
    }
}
