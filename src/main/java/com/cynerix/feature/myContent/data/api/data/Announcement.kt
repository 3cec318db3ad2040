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
    @SerializedName("mappingId") var mappingId: Long = 0,
    @SerializedName("contentLink") var contentLink: String? = null,
    @SerializedName("fixedMockTestStartTime") var fixedMockTestStartTime: Long? = null,
    @SerializedName("attemptBeforeTime") var attemptBeforeTime: Long? = null,
    @SerializedName("fixedMockSubmitTime") var fixedMockSubmitTime: Long? = null,
    @SerializedName("fixedMockResultTime") var fixedMockResultTime: Long? = null,
    @SerializedName("isCalculator") var isCalculator: Boolean? = null,
    @SerializedName("cutOffMarks") var cutOffMarks: Float? = null,
    @SerializedName("liveTest") var liveTest: Boolean? = null,
    @SerializedName("noOfQuestions") var noOfQuestions: Int? = null,
    @SerializedName("testCategory") var testCategory: Int? = null,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(testId)
        out.writeString(title)
        out.writeLong(startTime)
        out.writeLong(endTime)
        out.writeLong(mappingId)
        out.writeString(contentLink)
        listOf(fixedMockTestStartTime, attemptBeforeTime, fixedMockSubmitTime, fixedMockResultTime, isCalculator, cutOffMarks, liveTest, noOfQuestions, testCategory)
            .forEach { out.writeValue(it) }
    }

    class ParcelCreator : Parcelable.Creator<Announcement> {
        override fun createFromParcel(source: Parcel): Announcement =
            Announcement(source.readInt(), source.readString(), source.readLong(), source.readLong(),
                source.readLong(), source.readString(), source.readValue(null) as Long?, source.readValue(null) as Long?,
                source.readValue(null) as Long?, source.readValue(null) as Long?, source.readValue(null) as Boolean?,
                source.readValue(null) as Float?, source.readValue(null) as Boolean?, source.readValue(null) as Int?,
                source.readValue(null) as Int?)

        override fun newArray(size: Int): Array<Announcement?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Announcement> = ParcelCreator()
    }
}
