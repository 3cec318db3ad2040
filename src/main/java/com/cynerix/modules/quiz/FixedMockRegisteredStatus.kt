/*
 * Gson model pairing a registration flag with a mapping id; keys missing from the JSON stay null.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FixedMockRegisteredStatus (
    @SerializedName("isRegistered")
    val isRegistered: Boolean? = null,
    @SerializedName("mappingId")
    val mappingId: String? = null
)
