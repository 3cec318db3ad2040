/*
 * Carries the settings of one quiz session, its status, attempt flags and a set of policy objects,
 * and moves them across Parcel boundaries by hand. writeToParcel writes the fields in declaration
 * order using two styles. status, timerRunningPolicy and serverSyncPolicy write themselves
 * directly, while the last five go through writeParcelable with their class name.
 * QuizSessionCreator reads them back in the same order with matching calls and passes the values
 * positionally to the constructor. equals, hashCode and toString cover all fourteen fields,
 * including the private resultServerType.
 */
package com.cynerix.quiz.domain.model

import android.os.Parcel
import android.os.Parcelable

import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy
import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.models.quizpolicy.ResultAvailabilityPolicy
import com.cynerix.quiz.core.models.quizpolicy.ServerType
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy

/**
 * resultServerType is private, yet it is still parcelled, compared, hashed and printed, so it must
 * be kept in all five places along with the public fields.
 */
class QuizSession(
    val sessionId: Long,
    val mappingId: Long,
    val packageId: Long,
    val status: QuizStatus,
    val isFirstAttempt: Boolean,
    val isOneTimeSession: Boolean,
    val fetchResultOnSubmit: Boolean,
    val timerRunningPolicy: TimerRunningPolicy,
    val serverSyncPolicy: QuizStateServerSyncPolicy,
    val autoStartPolicy: AutoStartPolicy,
    val autoSubmitPolicy: AutoSubmitPolicy,
    val resultAvailabilityPolicy: ResultAvailabilityPolicy,
    val serverType: ServerType,
    private val resultServerType: ServerType
): Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The order here must match the reads in createFromParcel one for one. The parcel holds no
     * field names, so swapping two writes of the same type would silently swap their values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(sessionId)
        out.writeLong(mappingId)
        out.writeLong(packageId)
        // status and the two policies below write themselves with no class name, so the reader
        // must rebuild them through their own CREATOR, not readParcelable.
        status.writeToParcel(out, flags)
        // Flags travel as ints: true becomes 1, and the reader turns it back into true through !=
        // 0.
        out.writeInt(if (isFirstAttempt) 1 else 0)
        out.writeInt(if (isOneTimeSession) 1 else 0)
        out.writeInt(if (fetchResultOnSubmit) 1 else 0)
        timerRunningPolicy.writeToParcel(out, flags)
        serverSyncPolicy.writeToParcel(out, flags)
        // writeParcelable records the class name before the object, which lets readParcelable pick
        // the matching creator through the class loader it is given.
        out.writeParcelable(autoStartPolicy, flags)
        out.writeParcelable(autoSubmitPolicy, flags)
        out.writeParcelable(resultAvailabilityPolicy, flags)
        out.writeParcelable(serverType, flags)
        out.writeParcelable(resultServerType, flags)
    }

    /**
     * The framework reaches this creator through the CREATOR field below.
     */
    class QuizSessionCreator: Parcelable.Creator<QuizSession> {
        override fun createFromParcel(parcel: Parcel): QuizSession {
            // Arguments are positional, so each read must line up with both the write order and
            // the constructor parameter order. Each of the last five readParcelable calls takes
            // its type from the parameter it fills, and its !! throws if the call returns null.
            return QuizSession(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                QuizStatus.CREATOR.createFromParcel(parcel),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                TimerRunningPolicy.CREATOR.createFromParcel(parcel),
                QuizStateServerSyncPolicy.CREATOR.createFromParcel(parcel),
                parcel.readParcelable(QuizSession::class.java.classLoader)!!,
                parcel.readParcelable(QuizSession::class.java.classLoader)!!,
                parcel.readParcelable(QuizSession::class.java.classLoader)!!,
                parcel.readParcelable(QuizSession::class.java.classLoader)!!,
                parcel.readParcelable(QuizSession::class.java.classLoader)!!
            )
        }

        /**
         * Returns an array of nulls of the given size.
         */
        override fun newArray(size: Int): Array<QuizSession?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Static field the framework looks up by name to rebuild a QuizSession from a parcel.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<QuizSession> = QuizSessionCreator()
    }

    /**
     * Two sessions are equal only when all fourteen fields match, with the policy objects compared
     * through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuizSession) return false

        if (sessionId != other.sessionId) return false
        if (mappingId != other.mappingId) return false
        if (packageId != other.packageId) return false
        if (status != other.status) return false
        if (isFirstAttempt != other.isFirstAttempt) return false
        if (isOneTimeSession != other.isOneTimeSession) return false
        if (fetchResultOnSubmit != other.fetchResultOnSubmit) return false
        if (timerRunningPolicy != other.timerRunningPolicy) return false
        if (serverSyncPolicy != other.serverSyncPolicy) return false
        if (autoStartPolicy != other.autoStartPolicy) return false
        if (autoSubmitPolicy != other.autoSubmitPolicy) return false
        if (resultAvailabilityPolicy != other.resultAvailabilityPolicy) return false
        if (serverType != other.serverType) return false
        if (resultServerType != other.resultServerType) return false

        return true
    }

    /**
     * Combines the fields as 31 * result + hash in the same order as equals, so equal sessions
     * hash alike. With sessionId 5 and mappingId 7, the first two steps give 5 and then 31 * 5 + 7
     * = 162.
     */
    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + mappingId.hashCode()
        result = 31 * result + packageId.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + isFirstAttempt.hashCode()
        result = 31 * result + isOneTimeSession.hashCode()
        result = 31 * result + fetchResultOnSubmit.hashCode()
        result = 31 * result + timerRunningPolicy.hashCode()
        result = 31 * result + serverSyncPolicy.hashCode()
        result = 31 * result + autoStartPolicy.hashCode()
        result = 31 * result + autoSubmitPolicy.hashCode()
        result = 31 * result + resultAvailabilityPolicy.hashCode()
        result = 31 * result + serverType.hashCode()
        result = 31 * result + resultServerType.hashCode()
        return result
    }

    /**
     * Prints every field, the private resultServerType too, with each policy rendered through its
     * own toString.
     */
    override fun toString(): String {
        return "QuizSession(sessionId=$sessionId, " +
            "mappingId=$mappingId, " +
            "packageId=$packageId, " +
            "status=$status, " +
            "isFirstAttempt=$isFirstAttempt, " +
            "isOneTimeSession=$isOneTimeSession, " +
            "fetchResultOnSubmit=$fetchResultOnSubmit, " +
            "timerRunningPolicy=$timerRunningPolicy, " +
            "serverSyncPolicy=$serverSyncPolicy, " +
            "autoStartPolicy=$autoStartPolicy, " +
            "autoSubmitPolicy=$autoSubmitPolicy, " +
            "resultAvailabilityPolicy=$resultAvailabilityPolicy, " +
            "serverType=$serverType, " +
            "resultServerType=$resultServerType)"
    }

}
