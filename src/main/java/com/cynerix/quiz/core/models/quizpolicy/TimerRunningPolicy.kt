/*
 * Two timer modes that parcel by constant name. writeToParcel writes name and the creator restores
 * it with valueOf, so writer and reader must share constant names, and an unknown name throws
 * IllegalArgumentException.
 */
package com.cynerix.quiz.core.models.quizpolicy

import android.os.Parcel
import android.os.Parcelable

enum class TimerRunningPolicy: Parcelable {
    PAUSE_ALLOWED,
    PAUSE_NOT_ALLOWED;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimerRunningPolicy> =
            TimerRunningPolicyCreator()
    }

    class TimerRunningPolicyCreator : Parcelable.Creator<TimerRunningPolicy> {
        override fun createFromParcel(parcel: Parcel): TimerRunningPolicy {
            return TimerRunningPolicy.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<out TimerRunningPolicy?> {
            return arrayOfNulls<TimerRunningPolicy?>(size)
        }

    }
}
