/*
 * Gson model for the cumulative poll leaderboard, together with the total number of polls.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both fields are nullable, so callers must handle either key being absent.
 */
@Keep
data class PollsCumulativeLeaderBoardData(
    @SerializedName("cumulativeLeaderboardData")
    var cumulativeLeaderboardData: List<CumulativeLeaderBoardData>?,
    @SerializedName("totalPolls")
    val totalPolls: Int?,
)
