package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * A null newRecords is distinct from an empty list of options.
 */
@Keep
data class PollsResultData(
    @c_2("newRecords")
    val newRecords: List<PollsOptionsData>?
)
