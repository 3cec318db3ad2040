/*
 * Holds a status string and a list of Announcement items that Gson fills from the status and
 * testData keys, and that moves between Android components as a Parcel. writeToParcel and
 * ParcelCreator must use the same order: status, then list size, then each announcement.
 */
package com.cynerix.feature.myContent.data.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AnnouncementData(
    @SerializedName("status") var status: String?,
    @SerializedName("testData") var testData: ArrayList<Announcement>
): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(status)
        testData.also { list ->
            out.writeInt(list.size)
            list.forEach { it.writeToParcel(out, flags) }
        }
    }

    class ParcelCreator : Parcelable.Creator<AnnouncementData> {
        override fun createFromParcel(source: Parcel): AnnouncementData {
            val status: String? = source.readString()
            // The list is written as its size followed by each announcement
            val size = source.readInt()
            val list = ArrayList<Announcement>(size)
            for (index in 0 until size) {
                // Each announcement reads its own fields from the shared parcel position, so the
                // entries must be read back in the order they were written.
                list.add(Announcement.CREATOR.createFromParcel(source))
            }
            return AnnouncementData(status = status, testData = list)
        }

        override fun newArray(size: Int): Array<AnnouncementData?>  = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AnnouncementData> = ParcelCreator()
    }
}
