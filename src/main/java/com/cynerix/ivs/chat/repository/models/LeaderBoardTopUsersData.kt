/*
 * Holds one leaderboard entry, mostly filled by Gson from the serialized student fields, plus a
 * userIndex and active-user flag set in code. It derives display values from that data: a medal
 * drawable and an ordinal label from userIndex, an initial for a missing avatar, and a
 * response-time label.
 */
package com.cynerix.ivs.chat.repository.models

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import androidx.core.content.res.ResourcesCompat
import com.cynerix.app.R
import com.google.gson.annotations.SerializedName

@Keep
data class LeaderBoardTopUsersData(
    @field:SerializedName("studentName")
    var studentName: String?,
    @field:SerializedName("studentId")
    val studentId: String,
    @field:SerializedName("studentAvatar")
    val studentAvatar: String?,
    @field:SerializedName("correctAnswersTotalResponseTime")
    val correctAnswersTotalResponseTime: Float,
    var userIndex: Int,
    var isCurrentActiveUser: Boolean = false
) {
    /**
     * Only indexes 1 to 3 get a medal drawable; any other index, including 0 or a negative one,
     * gives null, so no badge is shown.
     */
    fun getDrawable(context:Context): Drawable? =
        when(userIndex) {
            1 -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_leader_board_first, null)
            2 -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_leader_board_second, null)
            3 -> ResourcesCompat.getDrawable(context.resources, R.drawable.ic_leader_board_third, null)
            else -> null
        }
    /**
     * Picks the suffix from the exact index, so 2 gives "2nd" and 4 gives "4th".
     */
    fun getRank() =
        when(userIndex) {
            1 -> "${userIndex}st"
            2 -> "${userIndex}nd"
            3 -> "${userIndex}rd"
            else -> "${userIndex}th"
        }

    /**
     * Takes the first character of the name, so "xyz" gives "x"; a null or empty name gives an
     * empty string.
     */
    fun getUserPlaceholderText() =
        if(studentName.isNullOrEmpty().not()){
            studentName?.substring(0,1)
        }
        else{
            ""
        }

    /**
     * toInt() truncates toward zero, so 12.9 seconds shows as "• 12 Sec".
     */
    fun getUserResponseTime() =
        "\u2022 ${correctAnswersTotalResponseTime.toInt()} Sec"

    fun isUserAvatarIsEmptyOrNull() =
        studentAvatar.isNullOrEmpty()


}
