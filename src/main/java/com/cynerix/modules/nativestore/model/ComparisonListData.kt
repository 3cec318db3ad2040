/*
 * Holds one package's entry in a comparison as four nullable strings with Gson names. It is
 * written to and read from a Parcel in the same fixed order.
 */
package com.cynerix.modules.nativestore.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ComparisonListData(
        @field:SerializedName("packageId")
        val packageId: String?,
        @field:SerializedName("category")
        val category: String?,
        @field:SerializedName("packageTitle")
        val packageTitle: String?,
        @field:SerializedName("value")
        val value: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString accepts null, so no presence flags are needed; this order must match
     * createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageId)
        parcel.writeString(category)
        parcel.writeString(packageTitle)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<ComparisonListData> {
        /**
         * ComparisonData reads these entries inline from its own parcel, so exactly four strings
         * must be read here, in the order they were written.
         */
        override fun createFromParcel(parcel: Parcel): ComparisonListData {
            val pId = parcel.readString()
            val category = parcel.readString()
            val pTit = parcel.readString()
            val value = parcel.readString()
            return ComparisonListData(pId, category, pTit, value)
        }

        override fun newArray(size: Int): Array<ComparisonListData?> {
            return arrayOfNulls(size)
        }
    }
}
