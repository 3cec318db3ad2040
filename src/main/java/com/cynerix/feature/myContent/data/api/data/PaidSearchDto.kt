/*
 * Gson model for a paid search reply: a SearchData payload, plus a success flag and response text
 * that stay null when absent.
 */
package com.cynerix.feature.myContent.data.api.data

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.cynerix.modules.search.content.repo.model.SearchData

@Keep
data class PaidSearchDto(
    @SerializedName("data") var data: SearchData,
    @SerializedName("success") var success: Boolean? = null,
    @SerializedName("response") var response: String? = null
)
