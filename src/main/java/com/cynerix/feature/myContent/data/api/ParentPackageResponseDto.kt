package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.feature.myContent.data.api.data.ParentPackageResponse
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import serialization.ApiField

/**
 * data is typed non-null, so callers read the list without a null check.
 */
@Keep
data class ParentPackageResponseDto(
    @ApiField("data") val data: List<ParentPackageResponse>,
) : BaseResponse()
