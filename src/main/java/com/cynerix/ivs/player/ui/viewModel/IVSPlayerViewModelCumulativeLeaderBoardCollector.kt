package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.CumulativeLeaderBoardResponse
import com.cynerix.ivs.chat.repository.models.PollsCumulativeLeaderBoardData

import kotlinx.coroutines.flow.FlowCollector

// Publishes the response's data to the view model's live data, then passes it downstream.
class IVSPlayerViewModelCumulativeLeaderBoardCollector<T>(
    private val collector: FlowCollector<PollsCumulativeLeaderBoardData?>,
    private val viewModel: IVSPlayerViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Nullable cast lets a null response through, and it is then forwarded as null data.
        val response = value as CumulativeLeaderBoardResponse?
        viewModel.cumulativeLeaderBoardMutableData.postValue(response?.data)
        // Downstream gets the unwrapped data, not the response, after the view model call.
        collector.emit(response?.data)
    }
}
