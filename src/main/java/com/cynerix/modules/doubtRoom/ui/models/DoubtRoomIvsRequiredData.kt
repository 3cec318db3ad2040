/*
 * Carries a smaller set of doubt room details as a Parcelable: chat group, schedule id, time
 * window, faculty name, package name and the real-time flag. writeToParcel and
 * CREATOR.createFromParcel must keep the same field order, since values are read back purely by
 * position.
 */
package com.cynerix.modules.doubtRoom.ui.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class DoubtRoomIvsRequiredData(
    val chatGroupName: String,
    val externalScheduleId: String,
    val startDateTimeMillis: Long,
    val endDateTimeMillis: Long,
    val facultyName: String,
    val packageName: String,
    var realTimeEnabled: Boolean = false
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(chatGroupName)
        out.writeString(externalScheduleId)
        out.writeLong(startDateTimeMillis)
        out.writeLong(endDateTimeMillis)
        out.writeString(facultyName)
        out.writeString(packageName)
        // realTimeEnabled goes out as 1 or 0 and is read back as true for any nonzero int.
        out.writeInt(if (realTimeEnabled) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<DoubtRoomIvsRequiredData> {
        override fun createFromParcel(parcel: Parcel): DoubtRoomIvsRequiredData {
            // Every string here is read with !!, so a null string in any of these slots throws
            // instead of building the object.
            return DoubtRoomIvsRequiredData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<DoubtRoomIvsRequiredData?> {
            return arrayOfNulls(size)
        }
    }

}
