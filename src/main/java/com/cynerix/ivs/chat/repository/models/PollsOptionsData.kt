/*
 * Gson model for one poll option's name and its share of the vote.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * name falls back to an empty string, and option_percentage may be null.
 */
@Keep
data class PollsOptionsData(
    @SerializedName("name")
    val name: String = "",
    @SerializedName("option_percentage")
    val option_percentage: Int?,
)
