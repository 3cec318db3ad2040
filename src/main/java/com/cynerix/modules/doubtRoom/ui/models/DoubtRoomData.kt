/*
 * Holds one doubt room session's schedule, faculty details and display flags, and lets Android
 * pass it between components through a Parcel. writeToParcel writes every field in constructor
 * order, and CREATOR.createFromParcel reads them back in that same order. The two must change
 * together, because values are matched purely by position: adding, removing or reordering a field
 * in only one of them shifts every later read. Booleans travel as ints, and the nullable
 * participant count carries its own presence marker.
 */
package com.cynerix.modules.doubtRoom.ui.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class DoubtRoomData(
    val chatGroupName: String,
    val endDate: String,
    val endTime: String,
    val externalScheduleId: String,
    val facultyId: Int,
    val id: Int,
    val startDate: String,
    var startTime: String,
    val subjectList: List<String>?,
    val topic: String,
    val startDateTimeMillis: Long,
    val endDateTimeMillis: Long,
    val facultyName: String,
    val olcType: String?,
    var liveParticipants: Int? = 0,
    var facultyAvailable: Boolean = true,
    var isLiveClassTitleShown: Boolean = false,
    var isUpComingLiveClassTitleShown: Boolean = false,
    var isLiveClassEmpty: Boolean = false,
    var realTimeEnabled: Boolean = false
) : Parcelable {

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(chatGroupName)
        out.writeString(endDate)
        out.writeString(endTime)
        out.writeString(externalScheduleId)
        out.writeInt(facultyId)
        out.writeInt(id)
        out.writeString(startDate)
        out.writeString(startTime)
        out.writeStringList(subjectList)
        out.writeString(topic)
        out.writeLong(startDateTimeMillis)
        out.writeLong(endDateTimeMillis)
        out.writeString(facultyName)
        out.writeString(olcType)
        // Nullable Int: a 0 marker for null, otherwise a 1 marker followed by the value
        val liveCount = liveParticipants ?: 0
        // The inner writeInt(1) runs while this call's argument is being evaluated, so the marker
        // lands before the count. For example, 5 participants write 1 then 5, while null writes
        // only 0.
        out.writeInt(
            if (liveParticipants == null) 0
            else {
                out.writeInt(1)
                liveCount
            }
        )
        // Each flag is written as a single int of 1 or 0, and createFromParcel reads any nonzero
        // value back as true.
        out.writeInt(if (facultyAvailable) 1 else 0)
        out.writeInt(if (isLiveClassTitleShown) 1 else 0)
        out.writeInt(if (isUpComingLiveClassTitleShown) 1 else 0)
        out.writeInt(if (isLiveClassEmpty) 1 else 0)
        out.writeInt(if (realTimeEnabled) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<DoubtRoomData> {
        override fun createFromParcel(parcel: Parcel): DoubtRoomData {
            // Arguments are positional and must follow the write order exactly. The !! reads throw
            // if a null string appears where a non-null field is expected, while subjectList and
            // olcType can come back as null.
            return DoubtRoomData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList(),
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<DoubtRoomData?> {
            return arrayOfNulls(size)
        }
    }

}
