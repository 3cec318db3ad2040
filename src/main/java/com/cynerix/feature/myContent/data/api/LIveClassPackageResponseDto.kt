/*
 * Gson model whose "data" field is a JSON array parsed into a list of PackageDto.
 */
package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import com.google.gson.annotations.SerializedName


@Keep
data class LIveClassPackageResponseDto(
    @SerializedName("data") val data: List<PackageDto>
) : BaseResponse()
