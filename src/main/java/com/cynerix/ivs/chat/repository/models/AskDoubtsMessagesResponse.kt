/*
 * Carries the message entries under the "data" key beside the inherited success flag and message.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AskDoubtsMessagesResponse (
    @SerializedName("data")
    val askDoubtsMessagesDataList: List<AskDoubtsMessagesData>?
): BaseResponse()
