/*
 * Gson model whose "data" field is a JSON array parsed into RecentlyViewedResponse items,
 * extending BaseResponse.
 */
package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.feature.myContent.data.api.data.RecentlyViewedResponse
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import com.google.gson.annotations.SerializedName

@Keep
data class RecentlyViewedResponseDto(
    @SerializedName("data") val data: List<RecentlyViewedResponse>,
) : BaseResponse()
