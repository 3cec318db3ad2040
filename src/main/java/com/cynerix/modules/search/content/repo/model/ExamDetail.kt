package com.cynerix.modules.search.content.repo.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A package as content search and the popular packages list show it. */
@Keep
data class ExamDetail(
    @SerializedName("id") val id: Long,
    @SerializedName("name") val name: String?,
    @SerializedName("categories") val categories: List<String>?,
    @SerializedName("isParentPackage") val isParentPackage: Boolean,
    @SerializedName("batchComm") val batchComm: String?,
)
