/*
 * Gson model that reads the "data" array as a nullable list of HandoutMessagesData, on top of
 * BaseResponse.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class HandoutMessagesResponse(
    @field:SerializedName("data") val handoutMessagesDataList: List<HandoutMessagesData>?
) : BaseResponse()
