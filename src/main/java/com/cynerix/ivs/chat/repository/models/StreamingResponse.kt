package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A live class's stream details: where to play it and the class's live switches.
 */
@Keep
data class StreamingResponse(
    @SerializedName("data") val classMetaData: ClassMetaData?,
) : BaseResponse()
