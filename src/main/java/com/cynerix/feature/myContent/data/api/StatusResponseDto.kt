package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import com.google.gson.annotations.SerializedName

import com.google.gson.JsonElement

/** The plain answer of the update endpoints: the success flag and what the server returns. */
@Keep
data class StatusResponseDto(
    @SerializedName("data") val data: JsonElement?
) : BaseResponse()
