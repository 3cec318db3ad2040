package com.cynerix.modules.doubtRoom.ui.models

import androidx.annotation.Keep

/** The yes/no rating of a doubt room the user joined: resolved or not, a 1-5 rating and the reasons ticked. */
@Keep
data class DoubtRatingSubmitRequest(
    val chatRoomId: Int,
    val isDoubtResolved: Boolean,
    val rating: Int,
    val reasons: List<String>
)
