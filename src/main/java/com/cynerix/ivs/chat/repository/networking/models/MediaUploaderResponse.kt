/*
 * Carries a media upload reply that Gson fills from the JSON keys named below.
 */
package com.cynerix.ivs.chat.repository.networking.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep holds this class through code shrinking, since Gson builds it by reflection.
 */
@Keep
data class MediaUploaderResponse(
    @SerializedName("optimizedMediaUrl")
    val optimizedMediaUrl: String?,

    @SerializedName("isModerationPolicyViolated")
    val isModerationPolicyViolated: Boolean?
)
