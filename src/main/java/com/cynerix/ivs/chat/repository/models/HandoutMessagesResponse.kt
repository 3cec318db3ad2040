package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

/**
 * Null when "data" is absent, which is distinct from an empty list.
 */
@Keep
data class HandoutMessagesResponse(
    @field:c_2("data") val handoutMessagesDataList: List<HandoutMessagesData>?
) : BaseResponse()
