/*
 * Gson model of one status entry with state, mapping id and two times; the times arrive as
 * strings, so callers must parse them before doing arithmetic.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FixedMockStatus(
    @SerializedName("testState")
    val testState: String? = null,

    @SerializedName("mappingId")
    val mappingId: String? = null,

    @SerializedName("userStartTime")
    val userStartTime: String? = null,

    @SerializedName("currentTimeMillis")
    val currentTimeMillis: String? = null
)
