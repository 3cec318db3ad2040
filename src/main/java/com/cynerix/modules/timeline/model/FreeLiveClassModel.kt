package com.cynerix.modules.timeline.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A free live class, as the server lists it and as GoldAddaDatabase keeps it (table
 * FreeLiveClassModel; startTime and endTime are its startDateTime and endDateTime columns,
 * packageIds its freeLiveClassPackages). Times are the server's: India time written as UTC
 * millis, so callers take 5 h 30 min off before comparing them with the clock. startDate is the
 * class's day as the list requests name it (yyyy-MM-dd).
 */
@Keep
data class FreeLiveClassModel(
    @SerializedName("id") var id: String = "",
    @SerializedName("updatedAt") var updatedAt: String? = null,
    @SerializedName("contentId") var contentId: Long? = null,
    @SerializedName("joinUrl") var joinUrl: String? = null,
    @SerializedName("thumbnail") var thumbnail: String? = null,
    @SerializedName("duration") var duration: Long? = null,
    @SerializedName("createdAtMillis") var createdAtMillis: Long? = null,
    @SerializedName("startDate") var startDate: String? = null,
    @SerializedName("facultyName") var facultyName: String? = null,
    @SerializedName("drmEnabled") var drmEnabled: Boolean? = null,
    @SerializedName("startTime") var startTime: Long? = null,
    @SerializedName("endTime") var endTime: Long? = null,
    @SerializedName("title") var title: String? = null,
    @SerializedName("videoUrl") var videoUrl: String? = null,
    @SerializedName("uri") var uri: String? = null,
    @SerializedName("classNumber") var classNumber: String? = null,
    @SerializedName("watchedTime") var watchedTime: Long? = null,
    @SerializedName("downloadProgress") var downloadProgress: Int? = null,
    @SerializedName("externalScheduleId") var externalScheduleId: String? = null,
    @SerializedName("downloadState") var downloadState: String? = null,
    @SerializedName("isDownloaded") var isDownloaded: Boolean? = null,
    @SerializedName("packageId") var packageId: Long? = null,
    @SerializedName("packageIds") var packageIds: List<String>? = null,
    @SerializedName("currentlyPlaying") var currentlyPlaying: Boolean = false,
    @SerializedName("category") var category: String? = null,
    @SerializedName("isReminderSet") var isReminderSet: Boolean? = null,
)
