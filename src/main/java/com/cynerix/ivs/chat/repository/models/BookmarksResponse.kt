/*
 * Carries the bookmark list under the "data" key with the inherited success flag and message.
 */
package com.cynerix.ivs.chat.repository.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BookmarksResponse (
    @SerializedName("data")
    val bookmarksDataList: List<BookmarksData>?,
): BaseResponse()
