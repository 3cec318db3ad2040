/*
 * Parcels a chat room's availability flag, its id and an optional live participant count. Fields
 * are written in a fixed order, and the creator reads them back in that same order.
 */
package com.cynerix.modules.doubtRoom.ui.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class ChatRoom(
    val facultyAvailable: Boolean,
    val id: Int,
    val liveParticipants: Int? = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The Boolean is stored as 1 or 0, and any nonzero value reads back as true.
        parcel.writeInt(if (facultyAvailable) 1 else 0)
        parcel.writeInt(id)
        // A null count is written as a single 0; otherwise a 1 flag precedes the value
        if (liveParticipants == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(liveParticipants)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChatRoom> {
            override fun createFromParcel(parcel: Parcel): ChatRoom {
                return ChatRoom(
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ChatRoom?> {
                return arrayOfNulls(size)
            }
        }
    }
}
