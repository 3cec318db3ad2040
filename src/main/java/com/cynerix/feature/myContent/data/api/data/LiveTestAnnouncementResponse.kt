/*
 * Wraps the announcement groups that Gson reads from the data key, on top of the BaseResponse
 * fields.
 */
package com.cynerix.feature.myContent.data.api.data

import androidx.annotation.Keep
import com.cynerix.modules.nativestore.searchNew.repo.response.BaseResponse
import com.google.gson.annotations.SerializedName

@Keep
data class LiveTestAnnouncementResponse(
    @SerializedName("data") val announcementList: List<AnnouncementData>
) : BaseResponse()
