package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import com.google.gson.annotations.SerializedName

import com.cynerix.feature.myContent.data.api.data.ParentPackageResponse

/** The user's packages among the ids asked for. */
@Keep
data class PackagesByIdsResponse(
    @SerializedName("data") val data: List<ParentPackageResponse>
) : BaseResponse()
