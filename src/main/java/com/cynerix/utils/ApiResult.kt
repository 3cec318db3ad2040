package com.cynerix.utils

import com.google.gson.annotations.SerializedName

/** The answer to a help-session request: the session's id. */
data class ApiResult(
    @SerializedName("sessionId") val sessionId: String?
)
