/*
 * Wraps a join response: the JoinUrlData payload plus status code, message, details and success
 * flag, all written to and read from a Parcel in one fixed order. Nullable fields that are not
 * strings get a leading int flag, 0 for null or 1 for present.
 */
package com.cynerix.modules.doubtRoom.ui.models

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class JoinUrlModel(
    val data: JoinUrlData?,
    val statusCode: Int?,
    val message: String? = "",
    val details: String?,
    val success: Boolean?
) : Parcelable{
    companion object CREATOR : Parcelable.Creator<JoinUrlModel> {
        override fun createFromParcel(source: Parcel): JoinUrlModel {
            // message defaults to "" only when the argument is omitted; here readString is always
            // passed, so a null message stays null.
            return  JoinUrlModel(
                source.readInt().takeIf { it != 0 }?.let {
                    JoinUrlData.createFromParcel(source)
                },
                source.readInt().takeIf { it != 0 }?.let {
                    source.readInt()
                },
                source.readString(),
                source.readString(),
                source.readInt().takeIf { it != 0 }?.let {
                    source.readInt() != 0
                }
            )

        }

        override fun newArray(size: Int): Array<JoinUrlModel?> {
            return Array(size) { null }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if(data == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested JoinUrlData goes inline after the flag and is read back by
            // JoinUrlData.createFromParcel from the same position.
            data.writeToParcel(dest,flags)
        }
        if(statusCode == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(statusCode)
        }
        dest.writeString(message)
        dest.writeString(details)
        if(success == null){
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if(success) 1 else 0)
        }
    }
}
