/*
 * Serializes one pack entry, with prices, ranks, course names, coupon data and an HLS list, to and
 * from an Android Parcel. Nullable Int fields get a 0 or 1 marker before their value, strings and
 * the course list rely on Parcel's own null handling, and the coupon goes through writeParcelable.
 * The private constructor must read every field in exactly the order writeToParcel writes it.
 */
package com.cynerix.modules.nativestore.payment

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.cynerix.modules.nativestore.model.CouponData
import com.cynerix.modules.nativestore.model.StoreProductData

@Keep
data class MahaPackItem(
    val id: Int?,
    val title: String?,
    val hotSellingRank7D: Int?,
    val hotSellingRank1M: Int,
    val topSearchedRank7D: Int,
    val topSearchedRank1M: Int,
    val imgUrl: String?,
    val maxPrice: Int?,
    val sellPrice: Float,
    val courseList:List<String>?,
    val createdAt:String?,
    val updatedAt:String?,
    val description:String?,
    val defaultCoupons: CouponData?,
    val hlsJson:List<StoreProductData.HLSObj>?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<MahaPackItem> {
        override fun createFromParcel(parcel: Parcel) = MahaPackItem(parcel)

        override fun newArray(size: Int) = arrayOfNulls<MahaPackItem>(size)
    }


    // Entries of hlsJson are added as read, null ones included
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readFloat(),
        parcel.createStringArrayList(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(MahaPackItem::class.java.classLoader),
        if (parcel.readInt() == 0) null else mutableListOf<StoreProductData.HLSObj?>().apply {

            // Reads the count written from hlsJson.size, then one writeParcelable record per
            // entry, each carrying its class name so the class loader can resolve HLSObj.
            repeat(parcel.readInt()) {
                add(
                    parcel.readParcelable<StoreProductData.HLSObj>(MahaPackItem::class.java.classLoader)
                )
            }
        } as List<StoreProductData.HLSObj>
    )


    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (id == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(id)
        }
        out.writeString(title)
        // A null hotSellingRank7D writes only 0, while 5 writes 1 then 5; the constructor reads
        // the marker first and reads the value only when it is nonzero.
        if (hotSellingRank7D == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hotSellingRank7D)
        }
        // The 1M and searched ranks are non-nullable, so they carry no marker.
        out.writeInt(hotSellingRank1M)
        out.writeInt(topSearchedRank7D)
        out.writeInt(topSearchedRank1M)
        out.writeString(imgUrl)
        if (maxPrice == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(maxPrice)
        }
        // sellPrice uses writeFloat, matched by readFloat in the constructor.
        out.writeFloat(sellPrice)
        out.writeStringList(courseList)
        out.writeString(createdAt)
        out.writeString(updatedAt)
        out.writeString(description)
        out.writeParcelable(defaultCoupons,flags)
        if (hlsJson == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(hlsJson.size)
            hlsJson.forEach { out.writeParcelable(it, flags) }
        }
    }
}
