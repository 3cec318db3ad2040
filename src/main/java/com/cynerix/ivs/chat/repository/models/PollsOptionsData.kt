package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * name falls back to empty; option_percentage may be null, not zero.
 */
@Keep
data class PollsOptionsData(
    @c_2("name")
    val name: String = "",
    @c_2("option_percentage")
    val option_percentage: Int?,
)
