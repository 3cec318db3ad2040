/*
 * Holds a list of chat rooms with a current date and copies both through a Parcel. A null list
 * writes a single 0, while a present list writes 1, its size and each ChatRoom inline, so empty
 * and null lists stay distinct.
 */
package com.cynerix.modules.doubtRoom.ui.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ScheduleStatusData(
    val chatRooms: List<ChatRoom>?,
    val currentDate: Long
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<ScheduleStatusData> {
        override fun createFromParcel(parcel: Parcel): ScheduleStatusData {
            return ScheduleStatusData(
                parcel.readInt().takeIf { it != 0 }?.let {
                    // Count followed by the rooms, each without a presence flag
                    val size = parcel.readInt()
                    val list = ArrayList<ChatRoom>(size)
                    repeat(size) {
                        list.add(ChatRoom.CREATOR.createFromParcel(parcel))
                    }
                    list
                },
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<ScheduleStatusData?> {
            return Array(size) { null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if(chatRooms == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Two rooms give 1, 2, room, room, then the currentDate long; an empty list gives 1,
            // 0.
            dest.writeInt(chatRooms.size)
            chatRooms.forEach {
                it.writeToParcel(dest, flags)
            }
        }
        // currentDate comes after every room, so each ChatRoom must read back exactly what it
        // wrote.
        dest.writeLong(currentDate)
    }

}
