/*
 * Describes one package in a batch listing, filled from JSON by Gson and passed between Android
 * components as a Parcelable.
 */
package com.cynerix.feature.myContent.data.batch

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Callers can reassign pageNo, parentPackageId, examId and isBookmarked after creation, and every
 * nullable field can hold null, so readers must check it.
 */
@Parcelize
data class Packages(
    val packageIndex: Long?,
    var pageNo: Int,
    var parentPackageId: Int,
    var examId: Int,
    @SerializedName("packageId")
    val packageId: Int,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("thumbnail")
    val thumbnail: String? = null,
    @SerializedName("categories")
    val categories: List<String>? = emptyList(),
    @SerializedName("communityLink")
    val communityLink: String? = null,
    @SerializedName("liveTestExists")
    val liveTestExists: Boolean? = false,
    var isBookmarked: Boolean = false,
    val isBatchExists: Boolean = true
) : Parcelable
