package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.model.FacetsData
import com.google.gson.annotations.SerializedName

/** A page of the store's search results, with the facets of all matches. */
@Keep
data class StoreSearchResponse(
    @SerializedName("data") val data: StoreSearchResultData?
) : BaseResponse()

@Keep
data class StoreSearchResultData(
    @SerializedName(value = "packageEsEntity", alternate = ["packageEsDto"]) val products: List<ProductData>?,
    @SerializedName("facetsList") val facets: FacetsData?,
    @SerializedName("count") val count: Int = 0
)
