/*
 * Takes a poll leaderboard collector and a throwable, and returns without emitting or rethrowing,
 * so any error passed in is dropped.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.PollsLeaderBoardData
import kotlinx.coroutines.flow.FlowCollector

internal class PollLeaderBoardErrorHandler :
    suspend (FlowCollector<PollsLeaderBoardData>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<PollsLeaderBoardData>, e: Throwable) {
        // Upstream errors are ignored.
    }
}
