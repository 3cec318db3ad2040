package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import com.google.gson.annotations.SerializedName

import com.cynerix.feature.myContent.data.batch.Packages

/** A package's batches: the ones the user bookmarked and the others. */
@Keep
data class FavouriteBatchResponse(
    @SerializedName("data") val data: FavouriteBatchData?
) : BaseResponse()

@Keep
data class FavouriteBatchData(
    @SerializedName("favouriteBatches") val favouriteBatches: List<Packages>?,
    @SerializedName("otherBatches") val otherBatches: List<Packages>?
)
