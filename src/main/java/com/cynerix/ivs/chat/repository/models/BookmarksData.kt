package com.cynerix.ivs.chat.repository.models

import android.content.Context
import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import com.cynerix.app.R
import com.google.gson.annotations.SerializedName

@Keep
data class BookmarksData (
    @SerializedName("startTime")
    val startTime: Long?,
    @SerializedName("endTime")
    val endTime: Long?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("thumbnail")
    val thumbnail: String?,
    var teacherName: String?
) {

    fun getBookmarkStartTime(): String {
        // Shifts the offset back by 5 h 30 min before formatting it as a time of day
        val time: Date? = startTime?.let { Date((startTime - (5.5 * 60 * 60 * 1000)).toLong()) }
        // Formats in the device's default zone, so output depends on it as well as the 19,800,000
        // ms shift.
        val formattedTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        return time?.let { formattedTime.format(it) } ?: ""
    }

    fun getBookmarkTotalTime(context: Context): String {
        var totalTime = ""
        // A missing start or end counts as 0; negative spans land in the just-now branch.
        val bookmarkTime = (endTime ?: 0L) - (startTime ?: 0L)

        when {
            bookmarkTime < 1000 -> {
                totalTime = context.getString(R.string.just_now_ivs)
            }
            bookmarkTime < 1000 * 60 -> {
                val time =  bookmarkTime / 1000
                if (time == 1L) {
                    totalTime = "$time ${context.resources.getString(R.string.sec)} "
                } else {
                    totalTime = "$time ${context.resources.getString(R.string.secs)} "
                }
            }
            bookmarkTime < 60 * 60 * 1000 -> {
                // Truncates: 90,000 ms gives 1, so the singular unit is used.
                val time = bookmarkTime / (60 * 1000)
                if (time == 1L) {
                    totalTime = "$time ${context.resources.getString(R.string.min)} "
                } else {
                    totalTime = "$time ${context.resources.getString(R.string.mins)} "
                }
            }
        }

        // Spans of an hour or more match no branch and return an empty string.
        return totalTime
    }
}
