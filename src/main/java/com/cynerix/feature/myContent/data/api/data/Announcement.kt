package com.cynerix.feature.myContent.data.api.data

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One live test announced for a package: the items of AnnouncementData.testData.
 */
@Keep
data class Announcement(
    @SerializedName("testId") var testId: Int,
    @SerializedName("title") var title: String?,
    @SerializedName("startTime") var startTime: Long,
    @SerializedName("endTime") var endTime: Long,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(testId)
        out.writeString(title)
        out.writeLong(startTime)
        out.writeLong(endTime)
    }

    class ParcelCreator : Parcelable.Creator<Announcement> {
        override fun createFromParcel(source: Parcel): Announcement =
            Announcement(source.readInt(), source.readString(), source.readLong(), source.readLong())

        override fun newArray(size: Int): Array<Announcement?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Announcement> = ParcelCreator()
    }
}
