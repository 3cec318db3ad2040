package com.cynerix.quiz.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName as ApiField

/**
 * Maps API keys "url" and "fields"; formFields holds field name-value pairs.
 */
@Parcelize
data class PostUrl(
    @ApiField("url")
    val url: String,
    @ApiField("fields")
    val formFields: Map<String, String>
) : Parcelable
