/*
 * Holds a live doubt room response and copies it through a Parcel: a presence flag and nested
 * Data, then message, then statusCode.
 */
package com.cynerix.modules.doubtRoom.ui.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LiveDoubtRoomModel(
    val data: Data?,
    val message: String,
    val statusCode: Int
)
 : Parcelable{
    companion object CREATOR : Parcelable.Creator<LiveDoubtRoomModel> {
        override fun createFromParcel(source: Parcel): LiveDoubtRoomModel {
            return LiveDoubtRoomModel(
                source.readInt().takeIf { it != 0 }?.let {
                    Data.CREATOR.createFromParcel(source)
                },
                source.readString()!!,

                source.readInt()
            )
        }

        override fun newArray(size: Int): Array<LiveDoubtRoomModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if(data == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Data writes itself inline, and reading must consume exactly what it writes so that
            // message lines up.
            data.writeToParcel(dest, flags)
        }
        dest.writeString(message)
        dest.writeInt(statusCode)
    }

}
