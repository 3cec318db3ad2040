/*
 * Holds one question and its option strings, read by Gson from the keys "Ques" and "Options".
 * Parceling writes the question string and then the string list, and CREATOR reads them back in
 * that order; DoubtRoomData writes and reads these entries inline within its own parcel.
 */
package com.cynerix.app.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DoubtRooomYesData(
    @SerializedName("Ques")
    var Ques: String ? = null,
    @SerializedName("Options")
    var Options: ArrayList<String> = arrayListOf()
) : Parcelable, java.io.Serializable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Changing this order would break createFromParcel, which reads Ques first.
        out.writeString(Ques)
        out.writeStringList(Options)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DoubtRooomYesData> {
            override fun createFromParcel(parcel: Parcel): DoubtRooomYesData {
                // An empty list replaces a null one, keeping Options non-null.
                return DoubtRooomYesData(
                    Ques = parcel.readString(),
                    Options = parcel.createStringArrayList() ?: ArrayList())
            }

            override fun newArray(size: Int): Array<DoubtRooomYesData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
