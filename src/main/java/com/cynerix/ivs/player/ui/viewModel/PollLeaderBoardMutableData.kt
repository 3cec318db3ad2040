/*
 * Object acting as a factory function: each invocation returns a new, empty MutableLiveData for
 * leaderboard data.
 */
package com.cynerix.ivs.player.ui.viewModel

import androidx.lifecycle.MutableLiveData
import com.cynerix.ivs.chat.repository.models.PollsLeaderBoardData

object PollLeaderBoardMutableData : () -> MutableLiveData<PollsLeaderBoardData> {
    override fun invoke(): MutableLiveData<PollsLeaderBoardData> = MutableLiveData()
}
