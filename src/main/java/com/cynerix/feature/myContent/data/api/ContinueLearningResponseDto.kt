package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import serialization.ApiField

import model.ContinueLearningDto

/**
 * Only this wrapper declares data nullable, so callers must handle a null list.
 */
@Keep
data class ContinueLearningResponseDto(
    @ApiField("data") val data: List<ContinueLearningDto>?
) : BaseResponse()
