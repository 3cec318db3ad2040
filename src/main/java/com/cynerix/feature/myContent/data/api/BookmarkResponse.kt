package com.cynerix.feature.myContent.data.api

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import com.google.gson.annotations.SerializedName

/** Answer to a batch bookmark change; message tells when the bookmark limit is reached. */
@Keep
data class BookmarkResponse(
    @SerializedName("message") val message: String?
) : BaseResponse()
