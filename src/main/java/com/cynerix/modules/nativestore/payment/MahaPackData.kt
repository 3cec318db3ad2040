/*
 * Moves a nullable flag and a nullable list of MahaPackItem through an Android Parcel, with the
 * private constructor reading fields in the order writeToParcel writes them.
 */
package com.cynerix.modules.nativestore.payment

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class MahaPackData(
    val hasMahaPack: Boolean? = false,
    val mahaPacks:List<MahaPackItem>?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<MahaPackData> {
        override fun createFromParcel(parcel: Parcel) = MahaPackData(parcel)

        override fun newArray(size: Int) = arrayOfNulls<MahaPackData>(size)
    }


    /**
     * Kotlin evaluates these arguments left to right; a null flag with two packs reads 0, then 1,
     * 2 and two item bodies.
     */
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        if (parcel.readInt() == 0) null else mutableListOf<MahaPackItem>().apply {

            repeat(parcel.readInt()) {
                add(
                    MahaPackItem.CREATOR.createFromParcel(parcel)
                )
            }
        }
    )


    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (hasMahaPack == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt((if (hasMahaPack) 1 else 0))
        }
        if (mahaPacks == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(mahaPacks.size)
            // Items go inline with no marker of their own, as the constructor calls
            // createFromParcel directly.
            mahaPacks.forEach { it.writeToParcel(out, flags) }
        }
    }
}
