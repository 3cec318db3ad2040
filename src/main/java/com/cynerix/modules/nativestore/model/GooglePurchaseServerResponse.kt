/*
 * Wraps the purchase server's reply and makes it Parcelable: a success flag, a message, the
 * response string and an optional list of purchase records. The nullable success value and the
 * nullable list are each preceded by a 0/1 presence flag. The list is written as flag, count, then
 * each GooglePurchaseServerData inline through its own writeToParcel. CREATOR mirrors this by
 * reading the count and calling GooglePurchaseServerData.CREATOR once per item.
 */
package com.cynerix.modules.nativestore.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class GooglePurchaseServerResponse(
    val success: Boolean?,
    val message: String?,
    val response:String,
    val data: List<GooglePurchaseServerData>?
):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // A present success takes two ints, so true writes 1 then 1 and false writes 1 then 0;
            // null writes only 0.
            if (success == null)
            writeInt(0) else {
                writeInt(1)
                writeInt(if (success) 1 else 0)
            }
            writeString(message)
            writeString(response)
            // An empty list writes 1 then 0 and reads back as an empty list rather than null.
            if(data == null)
                writeInt(0) else {
                    writeInt(1)
                    writeInt(data.size)
                    data.forEach { it.writeToParcel(dest,flags) }
                }
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GooglePurchaseServerResponse> = object :Parcelable.Creator<GooglePurchaseServerResponse>{
            override fun createFromParcel(source: Parcel): GooglePurchaseServerResponse {
                return with(source) {
                    // readString()!! relies on response being non-nullable, so writeToParcel
                    // always writes a string in that slot.
                    GooglePurchaseServerResponse(
                        if (readInt()==0) null else readInt()!=0,
                        readString(),
                        readString()!!,
                        if (readInt()!=0)
                        ArrayList<GooglePurchaseServerData>().apply {
                            val count = readInt()
                            for (index in 0 until count){ add(GooglePurchaseServerData.CREATOR.createFromParcel(source)) }}
                            else
                            null
                    )

                }

            }

            override fun newArray(size: Int): Array<GooglePurchaseServerResponse?> {
                return arrayOfNulls(size)
            }

        }
    }
}
