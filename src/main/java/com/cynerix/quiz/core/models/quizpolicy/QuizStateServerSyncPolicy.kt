/*
 * Three sync modes that parcel themselves by constant name. writeToParcel writes name and the
 * creator maps it back with valueOf, so a name the enum lacks throws IllegalArgumentException and
 * a null string throws at the !! check.
 */
package com.cynerix.quiz.core.models.quizpolicy

import android.os.Parcel
import android.os.Parcelable

enum class QuizStateServerSyncPolicy: Parcelable {
    OFFLINE,
    EVERY_QUESTION,
    ON_APP_BACKGROUND;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuizStateServerSyncPolicy> =
            QuizStateServerSyncPolicyCreator()
    }

    class QuizStateServerSyncPolicyCreator : Parcelable.Creator<QuizStateServerSyncPolicy> {
        override fun createFromParcel(parcel: Parcel): QuizStateServerSyncPolicy {
            return QuizStateServerSyncPolicy.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<out QuizStateServerSyncPolicy?> {
            return arrayOfNulls<QuizStateServerSyncPolicy?>(size)
        }

    }
}
