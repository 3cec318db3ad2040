/*
 * Wraps a nullable poll leaderboard flow so that every value goes through
 * PollLeaderBoardMapCollector, which updates the view model before passing it downstream.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.PollsLeaderBoardData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PollLeaderBoardFlowMap(
    private val source: Flow<PollsLeaderBoardData?>,
    private val model: IVSPlayerViewModel
) : Flow<PollsLeaderBoardData?> {
    override suspend fun collect(collector: FlowCollector<PollsLeaderBoardData?>) {
        // Each collect call builds a new wrapper and collects the source again.
        source.collect(PollLeaderBoardMapCollector(collector, model))
    }
}
