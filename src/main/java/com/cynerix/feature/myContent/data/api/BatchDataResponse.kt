package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import com.google.gson.annotations.SerializedName

import com.cynerix.feature.myContent.data.batch.Data

/** One batch of a package for an exam: its child packages and per-category counts. */
@Keep
data class BatchDataResponse(
    @SerializedName("data") val data: Data?
) : BaseResponse()
