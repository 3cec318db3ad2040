/*
 * Gson-mapped login payload with a validity flag and a device name string.
 */
package com.cynerix.modules.home.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginData(
    @SerializedName("isValidLogin")
    val isValidLogin: Boolean,
    @SerializedName("deviceName")
    val deviceName: String,
)
