package com.cynerix.modules.search.content.repo.model

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.model.FacetsData
import com.google.gson.annotations.SerializedName

/** One page of content search results. */
@Keep
data class SearchData(
    @SerializedName("list") val list: List<ExamDetail>?,
    @SerializedName("count") val count: Int = 0,
)

/** The facets (category counts) of the results of a search term. */
@Keep
data class SearchFacetsDto(
    @SerializedName("data") val data: Facets?,
) {
    @Keep
    data class Facets(@SerializedName("facets") val facets: FacetsData?)
}
