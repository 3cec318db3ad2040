package com.cynerix.feature.myContent.data

import com.google.gson.annotations.SerializedName

/** A page of a batch's announcements with the total count (GoldApi.getBatchNotifications / fetchNotificationCount). */
data class CountResponse(
    @SerializedName("data") val data: CountData? = null,
    @SerializedName("notifications") val notifications: NotificationPage? = null,
) {
    data class CountData(@SerializedName("count") val count: Int? = null)

    data class NotificationPage(@SerializedName("notifications") val notifications: List<BatchNotificationDto>? = null)
}

/** One batch announcement as the server sends it. */
data class BatchNotificationDto(
    @SerializedName("id") val id: Int,
    @SerializedName("title") val title: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("deeplink") val deeplink: String? = null,
    @SerializedName("createdAt") val createdAt: Long? = null,
    @SerializedName("updatedAt") val updatedAt: Long? = null,
    @SerializedName("read") val read: Boolean = false,
)
