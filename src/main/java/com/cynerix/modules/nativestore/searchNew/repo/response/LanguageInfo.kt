package com.cynerix.modules.nativestore.searchNew.repo.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A language a search result is offered in; the default one is the product's own. */
@Keep
data class LanguageInfo(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("isDefault") val isDefault: Boolean? = null,
)
