/*
 * Describes one feature entry with an id, name, thumbnail and description. Gson fills it from JSON
 * through the SerializedName keys, and it passes between components as a Parcel. writeToParcel and
 * CREATOR use the same order: the id as an int first, then the three strings, which readString
 * returns as null when null was written. equals, hashCode and toString are written by hand over
 * the same four fields, so entries with equal fields compare equal and hash alike, as a data class
 * would.
 */
package com.cynerix.modules.nativestore.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class SalientFeatureData(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("thumbnail") val thumbnail: String?,
    @SerializedName("description") val description: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeInt(id)
            writeString(name)
            writeString(thumbnail)
            writeString(description)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SalientFeatureData) return false

        if (id != other.id) return false
        if (name != other.name) return false
        if (thumbnail != other.thumbnail) return false
        if (description != other.description) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from id and folds in each string with factor 31, counting null as 0; id 5 with
        // all strings null gives 155, then 4805, then 148955.
        var result = id
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (thumbnail?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        return result
    }


    override fun toString(): String {
        return "SalientFeatureData(id=$id, name=$name, thumbnail=$thumbnail, description=$description)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SalientFeatureData> =
            object : Parcelable.Creator<SalientFeatureData> {
                override fun createFromParcel(source: Parcel): SalientFeatureData {
                    return with(source) {
                        SalientFeatureData(
                            readInt(),
                            readString(),
                            readString(),
                            readString()
                        )
                    }
                }

                override fun newArray(size: Int): Array<SalientFeatureData?> {
                    return arrayOfNulls(size)
                }

            }
    }

}
