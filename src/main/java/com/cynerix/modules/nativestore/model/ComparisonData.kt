/*
 * Holds one comparison parameter and its values for each package. It is read from JSON through the
 * Gson names and passed between components as a Parcelable. writeToParcel and createFromParcel
 * must use the same order: param, then a presence flag with size and entries for the list, then a
 * presence flag with the value for id, then value.
 */
package com.cynerix.modules.nativestore.model

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import com.google.gson.annotations.SerializedName

data class ComparisonData(
        @field:SerializedName("param")
        val param: String?,
        @field:SerializedName("listOfComparisons")
        val listOfComparisons: ArrayList<ComparisonListData>?,
        @field:SerializedName("id")
        val id: Int?,
        @field:SerializedName("value")
        val value: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(param)
        // The 0/1 flag lets a null list come back as null rather than empty. An empty list writes
        // 1 and then size 0, while a list of two writes 1, 2 and two entries.
        if (listOfComparisons == null) {
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(listOfComparisons.size)
            // Entries are written inline by ComparisonListData's own writer, so the reader must
            // call its CREATOR once for each entry in the same place.
            listOfComparisons.forEach { it.writeToParcel(parcel, flags) }

        }

        // Parcel has no call for a nullable Int, so a flag comes first and the value follows only
        // when present.
        if (id == null) {
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(id)
        }
        parcel.writeString(value)
    }

    companion object CREATOR : Parcelable.Creator<ComparisonData> {
        override fun createFromParcel(parcel: Parcel): ComparisonData {
            val param = parcel.readString()
            var comparisons: ArrayList<ComparisonListData>? = null
            val check1 = parcel.readInt() // 1 -> not null 0 -> null
            if(check1 != 0) {
                val size = parcel.readInt()
                comparisons = ArrayList(size)
                repeat(size) { comparisons.add(ComparisonListData.CREATOR.createFromParcel(parcel)) }
            }
            // For example, id 7 is written as 1, 7 and read back as 7, while null is written as a
            // single 0.
            val compI: Int? = if(parcel.readInt() == 0) null else parcel.readInt()
            val compV = parcel.readString()
            return ComparisonData(param, comparisons, compI, compV)
        }

        override fun newArray(size: Int): Array<ComparisonData?> {
            return arrayOfNulls(size)
        }
    }
}
