/*
 * Holds a "data" JSON array parsed into ContinueLearningDto items; the list is nullable, so a
 * missing or null field gives null.
 */
package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import com.google.gson.annotations.SerializedName


@Keep
data class ContinueLearningResponseDto(
    @SerializedName("data") val data: List<ContinueLearningDto>?
) : BaseResponse()
