package com.cynerix.modules.doubt.model

import com.google.gson.annotations.SerializedName

/** The media service's answer to an upload: the stored media's id. */
data class MediaUploadResponse(
    @SerializedName("id") val id: String?
)
