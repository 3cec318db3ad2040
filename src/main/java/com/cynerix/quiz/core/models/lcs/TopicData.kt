/*
 * Holds a topic's id, post and vote counts and the set of user ids that liked it, read from JSON
 * through the Gson field names, and reports whether the current user is among those likers. It
 * also parcels itself by hand. writeToParcel and TopicDataCreator must write and read the same
 * fields in the same order, with the nullable set stored as a presence flag, then a size, then
 * each id.
 */
package com.cynerix.quiz.core.models.lcs

import android.os.Parcel
import android.os.Parcelable
import com.cynerix.quiz.core.Adda247Quiz
import com.google.gson.annotations.SerializedName
import java.util.LinkedHashSet

data class TopicData(
    @SerializedName("id") val id: String,
    @SerializedName("posts_count") val postCount: Int,
    @SerializedName("vote_count") val likeCount: Int,
    @SerializedName("likedByUsers") val likedByUsers: Set<String>?
) : Parcelable {

    /**
     * False when no current user id is available or the liker set is null; otherwise it is a plain
     * membership test on the set.
     */
    val isLikedByMe: Boolean
        get() {
            val myUserId = Adda247Quiz.quizGlobalConfig.userConfig.currentUserIdProvider() ?: return false
            return likedByUsers?.contains(myUserId) ?: false
        }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(postCount)
        parcel.writeInt(likeCount)
        // For example, likers {"a","b"} write 1, 2, "a", "b", while a null set writes only 0.
        if (likedByUsers == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(likedByUsers.size)
            for (userId in likedByUsers) {
                parcel.writeString(userId)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TopicData> = TopicDataCreator()
    }

    class TopicDataCreator : Parcelable.Creator<TopicData> {
        override fun createFromParcel(parcel: Parcel): TopicData {
            return TopicData(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null
                else parcel.readInt().let { size ->
                    // User ids are added as read, without null checks
                    @Suppress("UNCHECKED_CAST")
                    (LinkedHashSet<String?>(size).apply {
                        for (i in 0 until size) {
                            add(parcel.readString())
                        }
                    } as Set<String>)
                }
            )
        }

        override fun newArray(size: Int): Array<out TopicData?> {
            return arrayOfNulls<TopicData?>(size)
        }

    }
}
