/*
 * Describes one testimonial with an image URL, a name, an optional rating and a description. Gson
 * fills it from JSON, and it passes between components as a Parcel. Fields are written and read in
 * one fixed order. The strings carry their own null, while the nullable rating needs a presence
 * flag. equals and hashCode cover all four fields, so testimonials with equal fields compare equal
 * and hash alike.
 */
package com.cynerix.modules.nativestore.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class TestimonialData(
    @SerializedName("s3URL") val s3Url: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("rating") val rating: Int?,
    @SerializedName("description") val description: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(s3Url)
            writeString(name)
            // A null rating writes just 0, while rating 4 writes 1 then 4; the reader checks the
            // flag before reading the value.
            if (rating == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(rating)
            }
            writeString(description)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TestimonialData) return false

        if (s3Url != other.s3Url) return false
        if (name != other.name) return false
        if (rating != other.rating) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        // s3Url seeds the hash, and rating adds its int value; rating 4 with all strings null
        // gives 0, 0, 4, then 124.
        var result = s3Url?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (rating?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The label is s3URL, the SerializedName key, not the property name s3Url.
        return "TestimonialData(s3URL=$s3Url, name=$name, rating=$rating, description=$description)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TestimonialData> =
            object : Parcelable.Creator<TestimonialData> {
                override fun createFromParcel(source: Parcel): TestimonialData {
                    return with(source) {
                        TestimonialData(
                            readString(),
                            readString(),
                            if (readInt() == 0) null else readInt(),
                            readString()
                        )
                    }
                }

                override fun newArray(size: Int): Array<TestimonialData?> {
                    return arrayOfNulls(size)
                }
            }
    }

}
