/*
 * Gson model with one flag telling whether the user had already registered.
 */
package com.cynerix.modules.quiz

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FixedMockRegisterStatus(
    @SerializedName("isAlreadyRegistered")
    val isAlreadyRegistered: Boolean
)
