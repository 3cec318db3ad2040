/*
 * Bundles the identifiers, attempt flags, status and policy set used to start a quiz session, and
 * makes them Parcelable so they can be passed between Android components. writeToParcel writes the
 * fields in a fixed sequence. CREATOR.createFromParcel reads them back by position in that same
 * sequence, so the two must always change together.
 */
package com.cynerix.quiz.core.models

import android.os.Parcel
import android.os.Parcelable

import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.models.quizpolicy.ResultAvailabilityPolicy
import com.cynerix.quiz.core.models.quizpolicy.ServerType
import com.cynerix.quiz.core.models.quizpolicy.SessionEnforcingPolicy
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy

/**
 * resultServer falls back to serverType only when the caller omits it; both are parcelled
 * separately, so a distinct result server survives a round trip.
 */
data class QuizSessionInitDetails(
    val mappingId: Long,
    val packageId: Long,

    val isFirstAttempt: Boolean,
    val isReattempt: Boolean = false,

    val fetchResultOnSubmit: Boolean = true,

    val isOneTimeSession: Boolean = false,

    val status: QuizStatus,

    val sessionEnforcingPolicy: SessionEnforcingPolicy,

    val timerRunningPolicy: TimerRunningPolicy,

    val serverSyncPolicy: QuizStateServerSyncPolicy,

    val autoStartPolicy: AutoStartPolicy,

    val autoSubmitPolicy: AutoSubmitPolicy,

    val resultAvailabilityPolicy: ResultAvailabilityPolicy,

    val serverType: ServerType,

    val resultServer: ServerType = serverType

) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(mappingId)
        out.writeLong(packageId)
        // Booleans are stored as Int 1 or 0, and createFromParcel treats any nonzero value as
        // true.
        out.writeInt(if (isFirstAttempt) 1 else 0)
        out.writeInt(if (isReattempt) 1 else 0)
        out.writeInt(if (fetchResultOnSubmit) 1 else 0)
        out.writeInt(if (isOneTimeSession) 1 else 0)
        // These values are written inline without class information, so they must be read back
        // with their own CREATOR at exactly this position.
        status.writeToParcel(out, flags)
        // Only the constant's name is stored and valueOf looks it up again, so renaming a constant
        // breaks reading parcels written under the old name.
        out.writeString(sessionEnforcingPolicy.name)
        timerRunningPolicy.writeToParcel(out, flags)
        serverSyncPolicy.writeToParcel(out, flags)
        // writeParcelable stores the concrete class ahead of the data, which is why the reader
        // supplies this class's class loader to resolve it.
        out.writeParcelable(autoStartPolicy, flags)
        out.writeParcelable(autoSubmitPolicy, flags)
        out.writeParcelable(resultAvailabilityPolicy, flags)
        out.writeParcelable(serverType, flags)
        out.writeParcelable(resultServer, flags)
    }

    companion object CREATOR : Parcelable.Creator<QuizSessionInitDetails> {
        override fun createFromParcel(parcel: Parcel): QuizSessionInitDetails {
            // Arguments are positional and must match both the constructor order and the write
            // order; passing resultServer explicitly stops the default from replacing it with
            // serverType.
            return QuizSessionInitDetails(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                QuizStatus.CREATOR.createFromParcel(parcel),
                SessionEnforcingPolicy.valueOf(parcel.readString()!!),
                TimerRunningPolicy.CREATOR.createFromParcel(parcel),
                QuizStateServerSyncPolicy.CREATOR.createFromParcel(parcel),
                parcel.readParcelable<AutoStartPolicy>(QuizSessionInitDetails::class.java.classLoader)!!,
                parcel.readParcelable<AutoSubmitPolicy>(QuizSessionInitDetails::class.java.classLoader)!!,
                parcel.readParcelable<ResultAvailabilityPolicy>(QuizSessionInitDetails::class.java.classLoader)!!,
                parcel.readParcelable<ServerType>(QuizSessionInitDetails::class.java.classLoader)!!,
                parcel.readParcelable<ServerType>(QuizSessionInitDetails::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<QuizSessionInitDetails?> {
            return arrayOfNulls(size)
        }
    }
}
