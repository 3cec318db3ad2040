/*
 * One student's row on a poll leaderboard, read by Gson from the annotated keys. The unannotated
 * fields are matched by their own property names. The helper methods turn the row into display
 * text and a medal drawable; the rank-based ones use userIndex, where 1 is the top place.
 */
package com.cynerix.ivs.chat.repository.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import com.cynerix.app.R
import com.google.gson.annotations.SerializedName

@Keep
data class CumulativeLeaderBoardData(
    @SerializedName("studentId") val studentId: Int,
    @SerializedName("studentName") var studentName: String?,
    @SerializedName("studentAvatar") val studentAvatar: String?,
    @SerializedName("correctAnswers") var correctAnswers: Int,
    @SerializedName("correctAnswersTotalResponseTime") var correctAnswersTotalResponseTime: Float,
    var userIndex: Int,
    var isCurrentActiveUser: Boolean = false,
    var totalPollQuestions: Int?,
) {
    fun getDrawable(context: Context): Drawable? {
        // Only ranks 1 to 3 have a medal resource, so any other userIndex yields null.
        val drawable = when (userIndex) {
            1 -> R.drawable.ic_leader_board_first
            2 -> R.drawable.ic_leader_board_second
            3 -> R.drawable.ic_leader_board_third
            else -> null
        }
        // With a null resource id, the let block is skipped and no resource lookup happens.
        return drawable?.let { ResourcesCompat.getDrawable(context.resources, it, null) }
    }

    fun getRank(): String {
        // The suffix is picked by exact value: 2 gives 2nd, and anything else past 3, such as 4,
        // gives 4th.
        return when (userIndex) {
            1 -> "${userIndex}st"
            2 -> "${userIndex}nd"
            3 -> "${userIndex}rd"
            else -> "${userIndex}th"
        }
    }

    fun getUserPlaceholderText(): String {
        // takeIf drops a null or empty name first, so substring only runs on text with at least
        // one character.
        return studentName.takeIf { !it.isNullOrEmpty() }?.substring(0, 1) ?: ""
    }

    fun getUserResponseTime(): String {
        // toInt truncates, so 12.9 seconds shows as 12 Sec.
        return "${correctAnswersTotalResponseTime.toInt()} Sec"
    }

    fun getUserStrikeRate(): String {
        // For example, 3 correct answers out of 10 questions shows as 3 / 10.
        return "$correctAnswers / $totalPollQuestions"
    }

    fun isUserAvatarIsEmptyOrNull(): Boolean {
        return studentAvatar.isNullOrEmpty()
    }
}
