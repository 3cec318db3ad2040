/*
 * Holds one question and its option strings, read by Gson from the keys "Ques" and "Options". It
 * writes the question and then the list to a Parcel and reads them back in that order;
 * DoubtRoomData's loops write and read these entries inline.
 */
package com.cynerix.app.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DoubtRooomNoData(
    @SerializedName("Ques")
    var Ques: String ? = null,
    @SerializedName("Options")
    var Options: ArrayList<String> = arrayListOf()
) : Parcelable, java.io.Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Ques must be read before Options, mirroring this write order.
        out.writeString(Ques)
        out.writeStringList(Options)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DoubtRooomNoData> {
            override fun createFromParcel(parcel: Parcel): DoubtRooomNoData {
                // A null list read from the parcel becomes an empty list, so Options never ends up
                // null.
                return DoubtRooomNoData(
                    Ques = parcel.readString(),
                    Options = parcel.createStringArrayList() ?: ArrayList())
            }

            override fun newArray(size: Int): Array<DoubtRooomNoData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
