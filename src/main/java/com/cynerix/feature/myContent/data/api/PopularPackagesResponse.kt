package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import com.google.gson.annotations.SerializedName

import com.cynerix.modules.search.content.repo.model.ExamDetail

/** Popular packages shown before a content search. */
@Keep
data class PopularPackagesResponse(
    @SerializedName("data") val data: PopularPackagesData
) : BaseResponse()

@Keep
data class PopularPackagesData(
    @SerializedName("examDetails") val examDetails: List<ExamDetail>
)
