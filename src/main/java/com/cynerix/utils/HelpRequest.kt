package com.cynerix.utils

import com.google.gson.annotations.SerializedName

/** The user's details that open a help-and-support session (HelpAndSupportHelper). */
data class HelpRequest(
    @SerializedName("userId") val userId: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("exam") val exam: String?,
    @SerializedName("platform") val platform: String?,
    @SerializedName("language") val language: String?,
    @SerializedName("userType") val userType: String?,
    @SerializedName("email") val email: String?,
    @SerializedName("phone") val phone: String?
)
