package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * data may be null, so callers must check it before reading the leaderboard.
 */
@Keep
data class CumulativeLeaderBoardResponse(
    @c_2("data") val data: PollsCumulativeLeaderBoardData?,
) : BaseResponse()
