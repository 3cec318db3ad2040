/*
 * Gson-parsed payload listing packages and category names along with the selected category.
 */
package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName


/**
 * Only packagesCount and certificationIncluded are nullable, and packages is a var, so it can be
 * replaced after parsing.
 */
@Keep
data class Data(
    @SerializedName("packages") var packages: List<PackageDto>,
    @SerializedName("categories") val categories: List<String>,
    @SerializedName("packagesCount") val packagesCount: Int?,
    @SerializedName("certificationIncluded") val certificationIncluded: Boolean?,
    @SerializedName("selectedCategory") val selectedCategory: String
)
