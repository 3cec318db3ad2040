/*
 * Gson wrapper holding a single test state object under data, which stays null if the key is
 * absent.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FixedMockTestStateResponse(
    @SerializedName("data")
    val data: FixedMockTestStateData? = null
)
