package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse

import serialization.ApiField

import model.MyContentDataDao

/**
 * data is one MyContentDataDao object rather than a list, and is declared non-null.
 */
@Keep
data class ManageExamResponseDto(
    @ApiField("data") val data: MyContentDataDao
) : BaseResponse()
