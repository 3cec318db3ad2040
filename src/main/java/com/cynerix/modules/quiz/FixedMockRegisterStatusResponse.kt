/*
 * Gson model for the registration-status lookup; load() matches each entry to a mock by mappingId.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FixedMockRegisterStatusResponse(
    @SerializedName("data")
    val data: List<FixedMockRegisteredStatus>? = null
)
