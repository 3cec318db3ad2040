/*
 * Holds ten optional string-to-string maps that Gson reads from JSON under the listed keys, and
 * carries them between Android components through a Parcel. writeToParcel writes the maps in a
 * fixed order: courses, languages, subjects, examTypes, categories, faculties, tags, topics, time,
 * packages. FacetsCreator.createFromParcel reads them back in that same order, so the two methods
 * must be changed together. Each map is stored as an int flag, 0 for null and 1 for present,
 * followed by the entry count and then each key and value as strings. LinkedHashMap keeps
 * insertion order, so entries come back in the order they were written.
 */
package com.cynerix.modules.nativestore.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import java.util.LinkedHashMap

import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and its members from being removed or renamed by code shrinking, so the
 * SerializedName-annotated properties keep their names.
 */
@Keep
data class FacetsData(
    @SerializedName("courses")
    var courses: LinkedHashMap<String, String>? = null,
    @SerializedName("languages")
    var languages: LinkedHashMap<String, String>? = null,
    @SerializedName("subjects")
    var subjects: LinkedHashMap<String, String>? = null,
    @SerializedName("examTypes")
    var examTypes: LinkedHashMap<String, String>? = null,
    @SerializedName("categories")
    var categories: LinkedHashMap<String, String>? = null,
    @SerializedName("faculties")
    var faculties: LinkedHashMap<String, String>? = null,
    @SerializedName("tags")
    var tags: LinkedHashMap<String, String>? = null,
    @SerializedName("topics")
    var topics: LinkedHashMap<String, String>? = null,
    @SerializedName("time")
    var time: LinkedHashMap<String, String>? = null,
    @SerializedName("packages")
    var packages: LinkedHashMap<String, String>? = null
) : Parcelable {

    /**
     * Android looks up the Creator through a static field named CREATOR, and JvmField exposes this
     * companion property as that plain static field rather than behind a getter.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FacetsData> = FacetsCreator()
    }

    /**
     * Returns 0 because the parcel holds only ints and strings, with no file descriptors.
     */
    override fun describeContents() = 0

    // Each map is written as a presence flag, then its size and key/value pairs.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null map costs a single int 0, while an empty map writes 1 and then size 0, so null
        // and empty stay distinct after the round trip.
        if (courses == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The size tells the reader how many pairs follow; for a map of "a" to "1" and "b" to
            // "2" the parcel gets 1, 2, "a", "1", "b", "2".
            out.writeInt(courses!!.size)
            // Iterates in insertion order and writes the key before the value, which is the order
            // the reader expects.
            for ((key, value) in courses!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }

        if (languages == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(languages!!.size)
            for ((key, value) in languages!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }

        if (subjects == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(subjects!!.size)
            for ((key, value) in subjects!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }

        if (examTypes == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(examTypes!!.size)
            for ((key, value) in examTypes!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }

        if (categories == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(categories!!.size)
            for ((key, value) in categories!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }

        if (faculties == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(faculties!!.size)
            for ((key, value) in faculties!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }

        if (tags == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(tags!!.size)
            for ((key, value) in tags!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }

        if (topics == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(topics!!.size)
            for ((key, value) in topics!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }
        // time and packages use the same layout and must stay in these last two places to match
        // the reads in createFromParcel.
        if (time == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(time!!.size)
            for ((key, value) in time!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }

        if (packages == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(packages!!.size)
            for ((key, value) in packages!!) {
                out.writeString(key)
                out.writeString(value)
            }
        }
    }

    /**
     * Rebuilds a FacetsData from a parcel written by writeToParcel; the platform reaches it
     * through CREATOR.
     */
    class FacetsCreator : Parcelable.Creator<FacetsData> {
        override fun createFromParcel(parcel: Parcel): FacetsData {

            // The parcel is read strictly in sequence, so this block must stay first, as courses
            // is in writeToParcel; moving any block shifts every later read onto the wrong values.
            val courses = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                val map = LinkedHashMap<String, String>(count)
                // With count 0 the range 0..-1 is empty, so no strings are read and the result is
                // an empty, non-null map.
                for (index in 0..count - 1) run {
                    // The key is read before the value, as they were written; a null string makes
                    // the !! throw, and a repeated key keeps only its later value.
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            }
            val languages = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                val map = LinkedHashMap<String, String>(count)
                for (index in 0..count - 1) run {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            }
            val subjects = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                val map = LinkedHashMap<String, String>(count)
                for (index in 0..count - 1) run {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            }
            val examTypes = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                val map = LinkedHashMap<String, String>(count)
                for (index in 0..count - 1) run {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            }
            val categories = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                val map = LinkedHashMap<String, String>(count)
                for (index in 0..count - 1) run {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            }
            val faculties = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                val map = LinkedHashMap<String, String>(count)
                for (index in 0..count - 1) run {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            }
            val tags = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                val map = LinkedHashMap<String, String>(count)
                for (index in 0..count - 1) run {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            }
            val topics = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                val map = LinkedHashMap<String, String>(count)
                for (index in 0..count - 1) run {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            }

            // time is the ninth map read, matching its ninth place in writeToParcel.
            val time = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                val map = LinkedHashMap<String, String>(count)
                for (index in 0..count - 1) run {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            }
            val packages = if (parcel.readInt() == 0) {
                null
            } else {
                val count = parcel.readInt()
                val map = LinkedHashMap<String, String>(count)
                for (index in 0..count - 1) run {
                    map[parcel.readString()!!] = parcel.readString()!!
                }
                map
            }
            // The maps are passed by position in constructor order, so swapping two arguments here
            // would put one facet's entries into another facet's property without any error.
            return FacetsData(
                courses, languages, subjects, examTypes, categories, faculties, tags, topics,
                time, packages
            )
        }

        /**
         * Used when the platform needs an array of this type; every slot starts as null.
         */
        override fun newArray(size: Int): Array<FacetsData?> {
            return arrayOfNulls(size)
        }
    }
}
