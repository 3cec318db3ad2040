package com.cynerix.modules.doubtRoom.ui.models

import androidx.annotation.Keep

/** The server's answer to a doubt-room rating. */
@Keep
data class DoubtRatingResponse(
    val statusCode: Int,
    val message: String?,
    val success: Boolean?
)
