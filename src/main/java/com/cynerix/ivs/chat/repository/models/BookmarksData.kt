/*
 * Holds one bookmark span decoded from JSON and turns its millisecond times into display text: the
 * start as an HH:mm:ss clock and the span length as a localized seconds or minutes label. A null
 * start gives an empty clock string, and null times count as zero in the length. teacherName is
 * mutable and, lacking @SerializedName, maps by its own property name.
 */
package com.cynerix.ivs.chat.repository.models

import android.content.Context
import androidx.annotation.Keep
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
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

    /**
     * Example: a startTime of 3723000 becomes 01:02:03; a new formatter is built on each call.
     */
    fun getBookmarkStartTime(): String {
        // Uses the offset as is before formatting it as a time of day
        val time: Date? = startTime?.let { Date(startTime) }
        // Formats in UTC, so output does not depend on the device's default zone.
        val formattedTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        formattedTime.timeZone = TimeZone.getTimeZone("UTC")
        return time?.let { formattedTime.format(it) } ?: ""
    }

    fun getBookmarkTotalTime(context: Context): String {
        var totalTime = ""
        // A missing end or start counts as 0, so a null end with a set start gives a negative
        // span, which lands in the just-now branch.
        val bookmarkTime = (endTime ?: 0L) - (startTime ?: 0L)

        when {
            bookmarkTime < 1000 -> {
                totalTime = context.getString(R.string.just_now_ivs)
            }
            bookmarkTime < 1000 * 60 -> {
                // Integer division truncates, so 59999 ms gives 59 secs; each label keeps a
                // trailing space.
                val time =  bookmarkTime / 1000
                if (time == 1L) {
                    totalTime = "$time ${context.resources.getString(R.string.sec)} "
                } else {
                    totalTime = "$time ${context.resources.getString(R.string.secs)} "
                }
            }
            else -> {
                // Example: 150000 ms gives 2 mins, with the leftover 30 seconds dropped.
                val time = bookmarkTime / (60 * 1000)
                if (time == 1L) {
                    totalTime = "$time ${context.resources.getString(R.string.min)} "
                } else {
                    totalTime = "$time ${context.resources.getString(R.string.mins)} "
                }
            }
        }

        // Spans of an hour or more are shown in minutes.
        return totalTime
    }
}
