/*
 * Carries what is needed to join a live doubt session, writes it to an Android Parcel field by
 * field and reads it back in createFromParcel. Each nullable Boolean or Long is preceded by an int
 * flag, 0 for null, so both methods must keep the same field order.
 */
package com.cynerix.modules.doubtRoom.ui.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class JoinUrlData(
    val isPurchased: Boolean?,
    val JoinUrl: String?,
    val liveDoubtType: String?,
    val olcType: String?,
    val externalScheduleId: String?,
    val chatGroupName: String?,
    val startDateTimeMillis: Long?,
    val endDateTimeMillis: Long?,
    val facultyName: String?,
    var realTimeEnabled: Boolean = false
)  : Parcelable {
    companion object CREATOR : Parcelable.Creator<JoinUrlData> {
        override fun createFromParcel(source: Parcel): JoinUrlData {
            return JoinUrlData(
                source.readInt().takeIf { it != 0 }?.let {
                    source.readInt() != 0
                },
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString(),
                source.readInt().takeIf { it != 0 }?.let {
                    source.readLong()
                },
                source.readInt().takeIf { it != 0 }?.let {
                    source.readLong()
                },
                source.readString(),
                source.readInt() != 0
            )

        }

        override fun newArray(size: Int): Array<JoinUrlData?> {
            return Array(size) { null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // null writes only 0; false writes 1 then 0; true writes 1 then 1.
        if(isPurchased == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if(isPurchased) 1 else 0)
        }
        dest.writeString(JoinUrl)
        dest.writeString(liveDoubtType)
        dest.writeString(olcType)
        dest.writeString(externalScheduleId)
        dest.writeString(chatGroupName)
        // A null time writes no long, so the reader skips it too.
        if(startDateTimeMillis == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(startDateTimeMillis)
        }
        if(endDateTimeMillis == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeLong(endDateTimeMillis)
        }
        dest.writeString(facultyName)
        // This field is non-null, so it is written as a bare 0 or 1 with no flag.
        dest.writeInt(if(realTimeEnabled) 1 else 0)
    }
}
