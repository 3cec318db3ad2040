/*
 * Holds two lists of question entries, one read from the JSON key "DoubtRooom_Yes_Data" and one
 * from "DoubtRooom_No_Data", and passes them between Android components as a Parcel. Each list is
 * flattened as its size followed by its items' fields, and CREATOR rebuilds the lists by reading
 * in that same order.
 */
package com.cynerix.app.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DoubtRoomData(
    @SerializedName("DoubtRooom_Yes_Data")
    var DoubtRooomYesData: ArrayList<DoubtRooomYesData> = arrayListOf(),
    @SerializedName("DoubtRooom_No_Data")
    var DoubtRooomNoData: ArrayList<DoubtRooomNoData> = arrayListOf()
) : Parcelable, java.io.Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The yes list goes first, then the no list, each preceded by its size; createFromParcel
        // depends on this exact order.
        out.writeInt(DoubtRooomYesData.size)
        DoubtRooomYesData.forEach {
            it.writeToParcel(out, flags)
        }

        out.writeInt(DoubtRooomNoData.size)
        DoubtRooomNoData.forEach {
            it.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DoubtRoomData> {
            override fun createFromParcel(parcel: Parcel): DoubtRoomData {
                // Reads in the order writeToParcel wrote: two yes items and no "no" items arrive
                // as 2, item, item, 0; reading out of order would misalign every later field.
                var count = parcel.readInt()
                val yesList = ArrayList<DoubtRooomYesData>(count).apply {
                    repeat(count) {
                        add(DoubtRooomYesData.CREATOR.createFromParcel(parcel))
                    }
                }

                count = parcel.readInt()

                val noList = ArrayList<DoubtRooomNoData>(count).apply {
                    repeat(count) {
                        add(DoubtRooomNoData.CREATOR.createFromParcel(parcel))
                    }
                }

                return DoubtRoomData(
                    DoubtRooomYesData = yesList,
                    DoubtRooomNoData = noList)
            }

            override fun newArray(size: Int): Array<DoubtRoomData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
