/*
 * Carries one purchase record from the purchase server and lets it pass between Android components
 * as a Parcel. writeToParcel writes the seven fields in declaration order, and CREATOR reads them
 * back in that same order, so the two must change together. A field added to one but not the other
 * shifts every later read. Strings carry their own null through writeString and readString, but
 * the nullable purchaseTime needs an explicit presence flag.
 */
package com.cynerix.modules.nativestore.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class GooglePurchaseServerData(
    val orderId: String?,
    val googleOrderId: String?,
    val productId: String?,
    val purchaseToken: String?,
    val purchaseTime: Long?,
    val purchaseState: String?,
    val validationStatus: String?
) : Parcelable {
    override fun describeContents(): Int {
       return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(orderId)
            writeString(googleOrderId)
            writeString(productId)
            writeString(purchaseToken)
            // A null time writes only a 0 flag; otherwise 1 is followed by the long, so 42 is
            // written as 1 then 42.
            if (purchaseTime == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeLong(purchaseTime)
            }
            writeString(purchaseState)
            writeString(validationStatus)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GooglePurchaseServerData> = object :Parcelable.Creator<GooglePurchaseServerData>{
            override fun createFromParcel(source: Parcel): GooglePurchaseServerData {
                return with(source) {
                    GooglePurchaseServerData(
                        readString(),
                        readString(),
                        readString(),
                        readString(),
                        if (readInt() == 0) null else readLong(),
                        readString(),
                        readString()
                    )

                }

            }

            override fun newArray(size: Int): Array<GooglePurchaseServerData?> {
                return arrayOfNulls(size)
            }

        }
    }
}
