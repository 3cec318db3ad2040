/*
 * Leaderboard reply whose payload arrives as a raw string.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The payload is not parsed here, so callers must decode it themselves.
 */
@Keep
data class PollsLeaderBoardResponse(
    @SerializedName("data")
    var data: String?
) : BaseResponse()
