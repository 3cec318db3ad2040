package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import vo.c_2

@Keep
data class BookmarksResponse (
    @c_2("data")
    val bookmarksDataList: List<BookmarksData>?,
): BaseResponse()
