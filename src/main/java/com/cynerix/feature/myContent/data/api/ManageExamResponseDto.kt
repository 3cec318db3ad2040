/*
 * Gson model whose "data" field is a single JSON object parsed into MyContentDataDao, on top of
 * BaseResponse.
 */
package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import com.google.gson.annotations.SerializedName


@Keep
data class ManageExamResponseDto(
    @SerializedName("data") val data: MyContentDataDao
) : BaseResponse()
