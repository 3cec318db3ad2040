package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Whether the teacher has blocked this user from the class.
 */
@Keep
data class UserBlockedResponse(
    @SerializedName("data") val isBlocked: Boolean?,
) : BaseResponse()
