package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The data block of the manage-exams endpoints: every exam of a package, the exams the user chose
 * and the number of child packages.
 */
@Keep
data class MyContentDataDao(
    @SerializedName("manageExams") val manageExams: List<Exam>?,
    @SerializedName("yourExams") val yourExams: List<Exam>?,
    @SerializedName("packageCount") val packageCount: Int,
) {
    @Keep
    data class Exam(
        @SerializedName("id") val id: Long,
        @SerializedName("name") val name: String,
        @SerializedName("thumbnailUrl") val thumbnailUrl: String?,
        @SerializedName("childCount") val childCount: Int?,
    )
}
