package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import serialization.ApiField

import model.PackageDto

@Keep
data class LIveClassPackageResponseDto(
    @ApiField("data") val data: List<PackageDto>
) : BaseResponse()
