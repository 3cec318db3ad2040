package com.cynerix.modules.doubtRoom.ui.models

import androidx.annotation.Keep

/**
 * The rating of a doubt room the user joined: whether the doubt got asked (the prompt's yes/no), and for a yes
 * whether it was resolved and a 1-5 rating of the faculty; the reasons ticked; or a skip, which carries nothing more.
 */
@Keep
data class DoubtRatingSubmitRequest(
    val chatRoomId: Int,
    val isDoubtAsked: Boolean = false,
    val isDoubtResolved: Boolean? = null,
    val rating: Int = 0,
    val reasons: List<String> = emptyList(),
    val isSkipped: Boolean = false
)
