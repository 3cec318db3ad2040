/*
 * Represents when a quiz starts on its own: either not at all, or at a stored time in
 * milliseconds. Each variant parcels itself through its own creator and writes no tag naming the
 * variant. Reading back therefore depends on the reader choosing the matching CREATOR, as
 * Parcel.writeParcelable does by recording the class name.
 */
package com.cynerix.quiz.core.models.quizpolicy

import android.os.Parcel
import android.os.Parcelable

sealed interface AutoStartPolicy: Parcelable {
    data object None: AutoStartPolicy {
        override fun writeToParcel(out: Parcel, flags: Int) {
            // This int carries no data; the creator reads it and drops it so that reads stay
            // aligned with writes.
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<None> =
            AutoStartNoneCreator()
    }

    class AutoStartNoneCreator : Parcelable.Creator<None> {
        override fun createFromParcel(parcel: Parcel): None {
            parcel.readInt()
            return None
        }

        override fun newArray(size: Int): Array<out None?> {
            return arrayOfNulls<None?>(size)
        }

    }

    data class At(val startTimeInMills: Long): AutoStartPolicy {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(startTimeInMills)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<At> =
                AutoStartAtCreator()
        }
    }

    class AutoStartAtCreator : Parcelable.Creator<At> {
        override fun createFromParcel(parcel: Parcel): At {
            return At(parcel.readLong())
        }

        override fun newArray(size: Int): Array<out At?> {
            return arrayOfNulls<At?>(size)
        }

    }
}
