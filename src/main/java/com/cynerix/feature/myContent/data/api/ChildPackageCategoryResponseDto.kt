package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import serialization.ApiField

/**
 * Wraps the child-package category payload; data is a single non-null Data object.
 */
@Keep
data class ChildPackageCategoryResponseDto(
    @ApiField("data") val data: Data
) : BaseResponse()
