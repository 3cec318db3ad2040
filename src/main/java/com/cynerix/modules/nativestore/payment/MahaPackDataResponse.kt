/*
 * Wraps a success flag, message, response text and optional MahaPackData for an Android Parcel;
 * writeToParcel and the private constructor share one field order, with a marker int before each
 * nullable value that is not a string.
 */
package com.cynerix.modules.nativestore.payment

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MahaPackDataResponse(
    val success: Boolean?,
    val message: String?,
    val response: String,
    val data: MahaPackData?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<MahaPackDataResponse> {
        override fun createFromParcel(parcel: Parcel) = MahaPackDataResponse(parcel)

        override fun newArray(size: Int) = arrayOfNulls<MahaPackDataResponse>(size)
    }


    /**
     * Throws IllegalArgumentException when the string read for response is null.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readString(),
        requireNotNull(parcel.readString()),
        if (parcel.readInt() != 0) MahaPackData.CREATOR.createFromParcel(parcel) else null
    )


    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (success == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt((if (success) 1 else 0))
        }
        out.writeString(message)
        out.writeString(response)
        if (data == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested data is written inline after marker 1, so its fields sit directly after
            // the response string.
            data.writeToParcel(out, flags)
        }
    }
}
