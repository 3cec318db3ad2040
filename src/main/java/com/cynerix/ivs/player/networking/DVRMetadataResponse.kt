package com.cynerix.ivs.player.networking

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The recording (DVR) of a live class so far: its playlist key and length in seconds.
 */
@Keep
data class DVRMetadataResponse(
    @SerializedName("masterKey") val masterKey: String?,
    @SerializedName("playlistDuration") val playlistDuration: Int?,
)
