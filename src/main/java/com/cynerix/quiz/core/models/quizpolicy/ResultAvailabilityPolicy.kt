/*
 * Represents when a quiz result may be shown: immediately, or from a stored time in milliseconds.
 * AvailableNow is a singleton that writes one ignored int, and AvailableAt writes just its long.
 * Each has a separate creator, and nothing in the written data marks which variant follows, so
 * callers must read with the matching CREATOR.
 */
package com.cynerix.quiz.core.models.quizpolicy

import android.os.Parcel
import android.os.Parcelable

sealed interface ResultAvailabilityPolicy: Parcelable {
    data object AvailableNow: ResultAvailabilityPolicy {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<AvailableNow> =
            AvailableNowCreator()
    }

    class AvailableNowCreator : Parcelable.Creator<AvailableNow> {
        override fun createFromParcel(parcel: Parcel): AvailableNow {
            // Consumes the int written by writeToParcel and returns the singleton rather than a
            // new instance.
            parcel.readInt()
            return AvailableNow
        }

        override fun newArray(size: Int): Array<out AvailableNow?> {
            return arrayOfNulls<AvailableNow?>(size)
        }

    }

    data class AvailableAt(val availableTimeInMills: Long): ResultAvailabilityPolicy {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeLong(availableTimeInMills)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<AvailableAt> =
                AvailableAtCreator()
        }
    }

    class AvailableAtCreator : Parcelable.Creator<AvailableAt> {
        override fun createFromParcel(parcel: Parcel): AvailableAt {
            return AvailableAt(parcel.readLong())
        }

        override fun newArray(size: Int): Array<out AvailableAt?> {
            return arrayOfNulls<AvailableAt?>(size)
        }

    }
}
