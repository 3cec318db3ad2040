package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * The list is nullable, so callers must handle null as well as empty.
 */
@Keep
data class PinnedMessageData(
    @c_2("androidPinMessages")
    val androidPinMessages : List<PinnedMessageResponse>?
)
