/*
 * Gson model that wraps the "data" JSON object as Data.
 */
package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import com.google.gson.annotations.SerializedName

@Keep
data class ChildPackageCategoryResponseDto(
    @SerializedName("data") val data: Data
) : BaseResponse()
