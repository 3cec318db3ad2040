package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * availableOptionsCount is non-null; the two lists may be null when absent.
 */
@Keep
data class PollsLeaderBoardData(
    @c_2("availableOptionsCount")
    var availableOptionsCount: Int,
    @c_2("data")
    var data: List<LeaderBoardTopUsersData>?,
    @c_2("optionsData")
    var optionsData: List<OptionsModel>?,
)
