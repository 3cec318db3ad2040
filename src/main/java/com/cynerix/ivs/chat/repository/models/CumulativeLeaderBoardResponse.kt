/*
 * Gson response wrapper whose data key carries the cumulative poll leaderboard payload.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CumulativeLeaderBoardResponse(
    @SerializedName("data") val data: PollsCumulativeLeaderBoardData?,
) : BaseResponse()
