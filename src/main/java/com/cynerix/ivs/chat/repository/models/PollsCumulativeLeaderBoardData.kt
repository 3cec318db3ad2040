package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Both fields are nullable, so callers must handle an absent leaderboard or count.
 */
@Keep
data class PollsCumulativeLeaderBoardData(
    @c_2("cumulativeLeaderboardData")
    var cumulativeLeaderboardData: List<CumulativeLeaderBoardData>?,
    @c_2("totalPolls")
    val totalPolls: Int?,
)
