/*
 * Gson model for one poll's leaderboard: top users, per-option data, and how many options were
 * available.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both lists are nullable, so callers must null-check them before reading entries.
 */
@Keep
data class PollsLeaderBoardData(
    @SerializedName("availableOptionsCount")
    var availableOptionsCount: Int,
    @SerializedName("data")
    var data: List<LeaderBoardTopUsersData>?,
    @SerializedName("optionsData")
    var optionsData: List<OptionsModel>?,
)
