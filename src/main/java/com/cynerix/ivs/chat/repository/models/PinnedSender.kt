package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Built without arguments, the id is empty and the attribute map is empty.
 */
@Keep
data class PinnedSender(
    @c_2("UserId")
    val id:String = "",
    @c_2("Attributes")
    val attributes : Map<String, String> = mapOf()
)
