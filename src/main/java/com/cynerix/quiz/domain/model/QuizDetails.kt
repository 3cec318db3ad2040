/*
 * Holds the fixed attributes of one quiz and moves them across Android Parcel boundaries by hand.
 * writeToParcel puts every field into the parcel in a set order.
 * QuizDetailsCreator.createFromParcel reads them back in exactly that order, so the two lists must
 * always be edited together. equals, hashCode and toString each cover all seventeen constructor
 * fields, private ones included, so an instance rebuilt from a parcel compares equal to the one
 * that was written.
 */
package com.cynerix.quiz.domain.model

import android.os.Parcel
import android.os.Parcelable

import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.ReattemptPolicy

/**
 * Private fields have no getter, but they still travel through the parcel and take part in
 * equality. Removing or adding one means editing writeToParcel, createFromParcel, equals, hashCode
 * and toString together.
 */
class QuizDetails(
    val quizId: Long,
    val mappingId: Long,
    val packageId: Long,
    val title: String,
    val quizStatus: QuizStatus,
    val rewardsReceived: Int,
    private val isCompleteResultAvailable: Boolean,
    val isCutoffClearRequired: Boolean,
    val isCutOffCleared: Boolean,
    val lcsTopicId: String?,
    val showLatestResult: Boolean,
    private val difficultyLevel: String?,
    val quizDownloadUrl: String,
    private val zipUpdatedAt: Long,
    val questionReportEmail: String,
    val isOmrTest: Boolean,
    val reattemptPolicy: ReattemptPolicy
): Parcelable {

    /**
     * Reports no special parcel contents.
     */
    override fun describeContents(): Int = 0

    /**
     * A Parcel carries no field names or type markers, so a reader gets the right values only by
     * reading the same primitives in the same order. A new field needs a write appended here and a
     * read at the matching spot in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(quizId)
        out.writeLong(mappingId)
        out.writeLong(packageId)
        out.writeString(title)
        // QuizStatus writes itself with no class name in front, so the reader must call
        // QuizStatus.CREATOR directly rather than readParcelable.
        quizStatus.writeToParcel(out, flags)
        out.writeInt(rewardsReceived)
        // Booleans travel as ints, 1 for true and 0 for false; the reader maps any nonzero int
        // back to true.
        out.writeInt(if (isCompleteResultAvailable) 1 else 0)
        out.writeInt(if (isCutoffClearRequired) 1 else 0)
        out.writeInt(if (isCutOffCleared) 1 else 0)
        // lcsTopicId and difficultyLevel may be written as null and stay nullable on reading.
        // title, quizDownloadUrl and questionReportEmail are read with !!, so a null there throws.
        out.writeString(lcsTopicId)
        out.writeInt(if (showLatestResult) 1 else 0)
        out.writeString(difficultyLevel)
        out.writeString(quizDownloadUrl)
        out.writeLong(zipUpdatedAt)
        out.writeString(questionReportEmail)
        out.writeInt(if (isOmrTest) 1 else 0)
        // The policy travels as its constant name and is rebuilt with valueOf, which throws if no
        // constant carries that name on the reading side.
        out.writeString(reattemptPolicy.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QuizDetails> = QuizDetailsCreator()
    }

    class QuizDetailsCreator: Parcelable.Creator<QuizDetails> {

        override fun createFromParcel(parcel: Parcel): QuizDetails {
            // Named arguments only label the targets. The read calls still run top to bottom, so
            // their written order, not the parameter order, must follow writeToParcel.
            return QuizDetails(
                quizId = parcel.readLong(),
                mappingId = parcel.readLong(),
                packageId = parcel.readLong(),
                title = parcel.readString()!!,
                quizStatus = QuizStatus.CREATOR.createFromParcel(parcel),
                rewardsReceived = parcel.readInt(),
                isCompleteResultAvailable = parcel.readInt() != 0,
                isCutoffClearRequired = parcel.readInt() != 0,
                isCutOffCleared = parcel.readInt() != 0,
                lcsTopicId = parcel.readString(),
                showLatestResult = parcel.readInt() != 0,
                difficultyLevel = parcel.readString(),
                quizDownloadUrl = parcel.readString()!!,
                zipUpdatedAt = parcel.readLong(),
                questionReportEmail = parcel.readString()!!,
                isOmrTest = parcel.readInt() != 0,
                reattemptPolicy = ReattemptPolicy.valueOf(parcel.readString()!!)
            )
        }

        /**
         * Returns an array of the requested size filled with nulls, for the framework to fill.
         */
        override fun newArray(size: Int): Array<QuizDetails?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Compares every field by value, including the private ones, so two instances that differ only
     * in zipUpdatedAt or difficultyLevel are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuizDetails) return false

        if (quizId != other.quizId) return false
        if (mappingId != other.mappingId) return false
        if (packageId != other.packageId) return false
        if (title != other.title) return false
        if (quizStatus != other.quizStatus) return false
        if (rewardsReceived != other.rewardsReceived) return false
        if (isCompleteResultAvailable != other.isCompleteResultAvailable) return false
        if (isCutoffClearRequired != other.isCutoffClearRequired) return false
        if (isCutOffCleared != other.isCutOffCleared) return false
        if (lcsTopicId != other.lcsTopicId) return false
        if (showLatestResult != other.showLatestResult) return false
        if (difficultyLevel != other.difficultyLevel) return false
        if (quizDownloadUrl != other.quizDownloadUrl) return false
        if (zipUpdatedAt != other.zipUpdatedAt) return false
        if (questionReportEmail != other.questionReportEmail) return false
        if (isOmrTest != other.isOmrTest) return false
        if (reattemptPolicy != other.reattemptPolicy) return false

        return true
    }

    /**
     * Folds each field into the running result as 31 * result + fieldHash, in the same field order
     * as equals. For quizId 1 and mappingId 2, the first two steps give 1 and then 31 * 1 + 2 =
     * 33.
     */
    override fun hashCode(): Int {
        var result = quizId.hashCode()
        result = 31 * result + mappingId.hashCode()
        result = 31 * result + packageId.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + quizStatus.hashCode()
        result = 31 * result + rewardsReceived.hashCode()
        result = 31 * result + isCompleteResultAvailable.hashCode()
        result = 31 * result + isCutoffClearRequired.hashCode()
        result = 31 * result + isCutOffCleared.hashCode()
        // A null nullable field contributes 0 to the hash.
        result = 31 * result + (lcsTopicId?.hashCode() ?: 0)
        result = 31 * result + showLatestResult.hashCode()
        result = 31 * result + (difficultyLevel?.hashCode() ?: 0)
        result = 31 * result + quizDownloadUrl.hashCode()
        result = 31 * result + zipUpdatedAt.hashCode()
        result = 31 * result + questionReportEmail.hashCode()
        result = 31 * result + isOmrTest.hashCode()
        result = 31 * result + reattemptPolicy.hashCode()
        return result
    }

    /**
     * Includes every field, private ones and questionReportEmail among them, so anything that logs
     * this object logs all of them.
     */
    override fun toString(): String {
        return "QuizDetails(quizId=$quizId, " +
            "mappingId=$mappingId, " +
            "packageId=$packageId, " +
            "title=$title, " +
            "quizStatus=$quizStatus, " +
            "rewardsReceived=$rewardsReceived, " +
            "isCompleteResultAvailable=$isCompleteResultAvailable, " +
            "isCutoffClearRequired=$isCutoffClearRequired, " +
            "isCutOffCleared=$isCutOffCleared, " +
            "lcsTopicId=$lcsTopicId, " +
            "showLatestResult=$showLatestResult, " +
            "difficultyLevel=$difficultyLevel, " +
            "quizDownloadUrl=$quizDownloadUrl, " +
            "zipUpdatedAt=$zipUpdatedAt, " +
            "questionReportEmail=$questionReportEmail, " +
            "isOmrTest=$isOmrTest, " +
            "reattemptPolicy=$reattemptPolicy)"
    }

}
