/*
 * Parcels a page of doubt rooms: the current date, an optional list of items and a total count.
 * Writing and reading use the same field order. Each item goes through DoubtRoomData's own parcel
 * methods, so both layouts must stay in step.
 */
package com.cynerix.modules.doubtRoom.ui.models

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.ArrayList

@Keep
data class Data(
    val currentDate: Long,
    val data: List<DoubtRoomData>?,
    val totalCount: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(currentDate)
        // A null list is written as a single 0; otherwise a 1 flag, the size and the items follow
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size goes before the items so the reader knows how many to read.
            parcel.writeInt(data.size)
            for (item in data) {
                item.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(totalCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Data> {
            override fun createFromParcel(parcel: Parcel): Data {
                val currentDate = parcel.readLong()
                val list: ArrayList<DoubtRoomData>?
                if (parcel.readInt() == 0) {
                    list = null
                } else {
                    val size = parcel.readInt()
                    list = ArrayList(size)
                    var i = 0
                    // Reads exactly size items, for example flag 1, size 2, then two encoded
                    // rooms. An empty list is written as 1 then 0 and reads back as an empty list,
                    // not null.
                    while (i != size) {
                        list.add(DoubtRoomData.CREATOR.createFromParcel(parcel))
                        i++
                    }
                }
                // totalCount is read last because it was written after the list.
                val totalCount = parcel.readInt()
                return Data(currentDate, list, totalCount)
            }

            override fun newArray(size: Int): Array<Data?> {
                return arrayOfNulls(size)
            }
        }
    }
}
