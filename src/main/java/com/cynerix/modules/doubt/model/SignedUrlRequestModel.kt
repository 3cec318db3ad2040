/*
 * Gson request body asking for a signed upload URL. The file size is sent under the key
 * "fileBytes".
 */
package com.cynerix.modules.doubt.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SignedUrlRequestModel(
    @SerializedName("fileName") val fileName: String,
    @SerializedName("bucket") val bucket: String,
    @SerializedName("fileBytes") val fileSizeInBytes: Long
)
