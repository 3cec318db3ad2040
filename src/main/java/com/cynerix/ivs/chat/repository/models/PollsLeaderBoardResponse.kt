package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * data stays an unparsed, nullable string rather than a structured leaderboard.
 */
@Keep
data class PollsLeaderBoardResponse(
    @c_2("data")
    var data: String?
) : BaseResponse()
