package com.cynerix.modules.videos.pojos

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A file attached to a recorded video (a handout: PDF, sheet, image), as the video lists it, with the
 * state of its download on this device (the download manager's id and the progress in percent).
 */
data class Attachment(
    @SerializedName("id") val id: Long = 0L,
    @SerializedName("name") val name: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("fileName") val fileName: String? = null,
    @SerializedName("fileType") val fileType: String? = null,
    @SerializedName("fileExtension") val fileExtension: String? = null,
    var downloadId: Long = 0L,
    var progress: Int = 0,
) : Serializable
