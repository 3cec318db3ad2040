/*
 * Lets Android hand an exam entry between components by writing its fields to a Parcel, then
 * rebuilding it through CREATOR in the same order.
 */
package com.cynerix.feature.myContent.domain.entities

import android.os.Parcel
import android.os.Parcelable

data class ManageExamsDomainModel(
    val examId: Long,
    val examName: String,
    val thumbnailUrl: String?,
    var isSelected: Boolean = false,
    val parentPackageId: Int,
    val childPackageCount: Int?,
    var categories: List<String>?=null
) : Parcelable {

    override fun describeContents() = 0

    /**
     * createFromParcel reads fields in exactly this order, so changing one side alone shifts every
     * later field.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(examId)
        dest.writeString(examName)
        dest.writeString(thumbnailUrl)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeInt(parentPackageId)
        // A null count is written as marker 0 only, a present count as marker 1 then the value, so
        // 5 becomes 1, 5.
        if (childPackageCount == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(childPackageCount)
        }
        dest.writeStringList(categories)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ManageExamsDomainModel> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ManageExamsDomainModel> {
        override fun createFromParcel(parcel: Parcel): ManageExamsDomainModel {
            // examName is read with !!, so a null string in its slot throws here.
            return ManageExamsDomainModel(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<ManageExamsDomainModel?> {
            return arrayOfNulls(size)
        }
    }
}
