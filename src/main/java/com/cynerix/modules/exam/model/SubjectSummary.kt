package com.cynerix.modules.exam.model

import com.google.gson.annotations.SerializedName

/** One strip of an exam's navigation (a subject or a section such as the free live classes). */
data class SubjectSummary(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String? = null,
    @SerializedName("type") val type: String? = null
)
