/*
 * Gson model whose "data" field is a JSON array parsed into ParentPackageResponse items.
 */
package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.feature.myContent.data.api.data.ParentPackageResponse
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import com.google.gson.annotations.SerializedName

@Keep
data class ParentPackageResponseDto(
    @SerializedName("data") val data: List<ParentPackageResponse>,
) : BaseResponse()
