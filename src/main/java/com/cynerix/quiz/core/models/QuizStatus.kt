/*
 * Lists the three lifecycle states a quiz can be in and makes them Parcelable by writing each
 * constant as its name.
 */
package com.cynerix.quiz.core.models

import android.os.Parcel
import android.os.Parcelable

enum class QuizStatus : Parcelable {
    NOT_STARTED,
    IN_PROGRESS,
    COMPLETED;


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<QuizStatus> {
        override fun createFromParcel(parcel: Parcel): QuizStatus {
            // A name that matches no constant makes valueOf throw, and a null string fails the !!
            // check.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<QuizStatus?> {
            return arrayOfNulls(size)
        }
    }
}
