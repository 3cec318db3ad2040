/*
 * Wraps the poll option results under the newRecords key; the list itself may be null.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PollsResultData(
    @SerializedName("newRecords")
    val newRecords: List<PollsOptionsData>?
)
