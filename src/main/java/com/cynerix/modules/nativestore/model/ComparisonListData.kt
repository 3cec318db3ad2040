package com.cynerix.modules.nativestore.model

import android.os.Parcel
import android.os.Parcelable
import vo.c_2

data class ComparisonListData(
        @field:c_2("packageId")
        val packageId: String?,
        @field:c_2("category")
        val category: String?,
        @field:c_2("packageTitle")
        val packageTitle: String?,
        @field:c_2("value")
        val value: String?
) : Parcelable {

    /**
     * Zero means no file descriptors are carried in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Four strings are written in a fixed order that createFromParcel reads back in the same
     * order. Null fields come back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(packageId)
        parcel.writeString(category)
        parcel.writeString(packageTitle)
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<ComparisonListData> {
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
