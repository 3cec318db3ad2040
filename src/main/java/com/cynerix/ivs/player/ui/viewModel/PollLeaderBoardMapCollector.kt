/*
 * Copies each poll leaderboard's user list into a new ArrayList, publishes the result to the view
 * model, then forwards it downstream.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.LeaderBoardTopUsersData
import com.cynerix.ivs.chat.repository.models.PollsLeaderBoardData
import kotlinx.coroutines.flow.FlowCollector

internal class PollLeaderBoardMapCollector<T>(
    private val collector: FlowCollector<T>,
    private val model: IVSPlayerViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val data = value as PollsLeaderBoardData?
        val list = arrayListOf<LeaderBoardTopUsersData>()
        data?.data?.forEach {
            list.add(it)
        }
        // data is value itself, so the forwarded value carries the copied list too.
        data?.data = list
        model.pollLeaderBoardMutableData.value = data
        collector.emit(value)
    }
}
