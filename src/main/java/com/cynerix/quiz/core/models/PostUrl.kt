/*
 * Holds a URL with form fields, which Gson reads from the JSON keys url and fields.
 */
package com.cynerix.quiz.core.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

@Parcelize
data class PostUrl(
    @SerializedName("url")
    val url: String,
    @SerializedName("fields")
    val formFields: Map<String, String>
) : Parcelable
