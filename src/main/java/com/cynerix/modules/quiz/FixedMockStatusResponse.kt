/*
 * Gson wrapper listing status entries under data, which stays null when the key is absent.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FixedMockStatusResponse(
    @SerializedName("data")
    val data: List<FixedMockStatus>? = null
)
