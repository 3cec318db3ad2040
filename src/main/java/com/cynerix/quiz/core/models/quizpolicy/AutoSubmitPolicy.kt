/*
 * Represents when a quiz is submitted without user action: when its timer ends, or at a stored
 * time in milliseconds. Each variant writes only its own payload and has its own creator. The
 * variant must be known from outside the written fields, for example from the class name that
 * Parcel.writeParcelable stores.
 */
package com.cynerix.quiz.core.models.quizpolicy

import android.os.Parcel
import android.os.Parcelable

sealed interface AutoSubmitPolicy: Parcelable {
    data object TimerEnd: AutoSubmitPolicy {
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(1)
        }

        override fun describeContents(): Int {
            return 0
        }

        @JvmField
        val CREATOR: Parcelable.Creator<TimerEnd> =
            AutoSubmitTimerEndCreator()
    }

    class AutoSubmitTimerEndCreator : Parcelable.Creator<TimerEnd> {
        override fun createFromParcel(parcel: Parcel): TimerEnd {
            parcel.readInt()
            return TimerEnd
        }

        override fun newArray(size: Int): Array<out TimerEnd?> {
            return arrayOfNulls<TimerEnd?>(size)
        }

    }

    data class At(val submitTimeInMills: Long): AutoSubmitPolicy {
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Only the raw long is written; At(x) comes back as an equal At(x) because At is a
            // data class.
            out.writeLong(submitTimeInMills)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<At> =
                AutoSubmitAtCreator()
        }
    }

    class AutoSubmitAtCreator : Parcelable.Creator<At> {
        override fun createFromParcel(parcel: Parcel): At {
            return At(parcel.readLong())
        }

        override fun newArray(size: Int): Array<out At?> {
            return arrayOfNulls<At?>(size)
        }

    }
}
