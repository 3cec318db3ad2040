package com.cynerix.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Dates and durations as the screens show them. */
object TimeFormatter {

    /** A failure as the quiz screens show it: its message, or nothing. */
    fun toUiText(error: Throwable?): com.cynerix.quiz.ui.models.UiText =
        com.cynerix.quiz.ui.models.UiText.PlainText(error?.message.orEmpty())

    /** A date format of the pattern in the device's locale. */
    @JvmStatic
    fun getDateFormat(pattern: String): SimpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())

    /** Whether two times (ms) fall on the same calendar day. */
    @JvmStatic
    fun isSameDay(first: Long, second: Long): Boolean {
        val a = Calendar.getInstance().apply { timeInMillis = first }
        val b = Calendar.getInstance().apply { timeInMillis = second }
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
    }

    /** A time (ms) as date and clock time, e.g. "05 Mar 2024, 10:30 AM". */
    @JvmStatic
    fun formatDateTime(timeMillis: Long): String = getDateFormat("dd MMM yyyy, hh:mm a").format(timeMillis)

    /** A position (ms) in a video as "m:ss", or "h:mm:ss" from an hour. */
    @JvmStatic
    fun format(positionMillis: Long): String {
        val total = TimeUnit.MILLISECONDS.toSeconds(positionMillis)
        val h = total / 3600
        val m = total % 3600 / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
    }

    /** A quiz timer's time left (ms), as [format] gives it. */
    @JvmStatic
    fun formatTime(millis: Long): String = format(millis)

    /** A duration (s) in its largest units, at most [units] of them, e.g. (3725, 3) → "1h 2m 5s". */
    @JvmStatic
    fun formatDuration(seconds: Int, units: Int): String {
        val values = intArrayOf(seconds / 3600, seconds % 3600 / 60, seconds % 60)
        val names = arrayOf("h", "m", "s")
        val first = values.indexOfFirst { it > 0 }
        if (first < 0) return "0s"
        val parts = ArrayList<String>()
        for (i in first until minOf(values.size, first + units)) {
            if (values[i] > 0) parts.add(values[i].toString() + names[i])
        }
        return parts.joinToString(" ")
    }

    /** "yyyy-MM-dd" as "dd-MM-yyyy"; text of another form is returned as it is. */
    @JvmStatic
    fun formatyyyymmddToddmmyyyy(date: String): String = try {
        val parsed = getDateFormat("yyyy-MM-dd").parse(date)
        if (parsed == null) date else getDateFormat("dd-MM-yyyy").format(parsed)
    } catch (e: ParseException) {
        date
    }

    /** The time spent on a test (seconds), never more than the test's time when that is known. */
    @JvmStatic
    fun formatSpentTime(spent: Int, total: Int): String = formatTime((if (total > 0) minOf(spent, total) else spent) * 1000L)
}
