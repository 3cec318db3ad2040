/*
 * Wraps a flow of cumulative leaderboard responses. Collecting it sends each response's data, or
 * null when the response is null, to the view model's live data. It then emits that same value
 * downstream.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.CumulativeLeaderBoardResponse
import com.cynerix.ivs.chat.repository.models.PollsCumulativeLeaderBoardData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IVSPlayerViewModelCumulativeLeaderBoardFlow(
    private val upstream: Flow<CumulativeLeaderBoardResponse?>,
    private val viewModel: IVSPlayerViewModel
) : Flow<PollsCumulativeLeaderBoardData?> {
    override suspend fun collect(
        collector: FlowCollector<PollsCumulativeLeaderBoardData?>
    ) {
        // Each collect call re-collects the upstream with a new collector, so two active
        // collectors post every value twice.
        upstream.collect(IVSPlayerViewModelCumulativeLeaderBoardCollector<CumulativeLeaderBoardResponse?>(collector, viewModel))
    }
}
