package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The exams the user chose within a package. */
@Keep
data class ManageExamRequest(
    @SerializedName("packageId") val packageId: Int,
    @SerializedName("examIds") val examIds: List<Long>,
)
