package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Inherited success and message are left out of equals, hashCode and copy.
 */
@Keep
data class AskDoubtsMessagesResponse (
    @c_2("data")
    val askDoubtsMessagesDataList: List<AskDoubtsMessagesData>?
): BaseResponse()
