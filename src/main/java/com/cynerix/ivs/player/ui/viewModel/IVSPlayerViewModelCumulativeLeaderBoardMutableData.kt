/*
 * Each invocation creates a fresh MutableLiveData whose nullable type matches the possibly null
 * leaderboard data that the leaderboard collector posts.
 */
package com.cynerix.ivs.player.ui.viewModel

import androidx.lifecycle.MutableLiveData

import com.cynerix.ivs.chat.repository.models.PollsCumulativeLeaderBoardData

private val `cumulativeLeaderBoardMutableData$delegate` = object : Function0<MutableLiveData<PollsCumulativeLeaderBoardData?>> {
    override operator fun invoke(): MutableLiveData<PollsCumulativeLeaderBoardData?> {
        return MutableLiveData<PollsCumulativeLeaderBoardData?>()
    }
}
