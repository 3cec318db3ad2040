/*
 * Carries optional analytics context for a launch plus an extras bundle, and writes it to a Parcel
 * by hand. The Parcel constructor must read fields in exactly the order writeToParcel writes them,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.cynerix.quiz.core.models

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf

data class AnalyticalData(
    val deeplink : String? = null,
    val isNonSharableTest : Boolean?  =null,
    val contentType : String? = null,
    val parentPackageId : String? = null,
    val parentPackageCategory : String? = null,
    val packageName : String? = null,
    val sourceScreen : String? = null,
    val bundle : Bundle = bundleOf()
) : Parcelable {

    /** The quiz code and subject a shared daily quiz carries in [bundle]. */
    val quizCode: String? get() = bundle.getString("quizCode")
    val subject: String? get() = bundle.getString("subject")

    /**
     * Reads back in writeToParcel's order: deeplink, then the flag pair, then the five strings,
     * then the bundle. Reordering either side shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().run {
            // A leading 0 means null, and any other value means a second int follows, where
            // nonzero decodes to true. For example, false is written as 1 then 0 and read back as
            // false, while null is written as a single 0 with nothing after it.
            if (this == 0) null else parcel.readInt().run { this != 0 }
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readBundle(AnalyticalData::class.java.classLoader)!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deeplink)
        // Presence flag, followed by the value only when present
        parcel.writeInt(isNonSharableTest.run { this?.let { 1 } ?: 0 })
        isNonSharableTest?.let { parcel.writeInt(if (it) 1 else 0) }
        parcel.writeString(contentType)
        parcel.writeString(parentPackageId)
        parcel.writeString(parentPackageCategory)
        parcel.writeString(packageName)
        parcel.writeString(sourceScreen)
        parcel.writeBundle(bundle)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AnalyticalData> {
        override fun createFromParcel(parcel: Parcel): AnalyticalData {
            return AnalyticalData(parcel)
        }

        override fun newArray(size: Int): Array<AnalyticalData?> {
            return arrayOfNulls(size)
        }
    }
}
