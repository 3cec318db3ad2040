package com.cynerix.quiz.data.datasource.local.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.AutoStartPolicyEntity
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.AutoSubmitPolicyEntity
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuestionOrder
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.ResultAvailabilityPolicyEntity

/**
 * One attempt of a quiz (table omr_session): times, policies, sync flags, the chosen language and
 * sections, and the OMR answer-sheet files.
 */
@Entity(tableName = "omr_session")
data class OmrSessionEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "sessionId") val id: Long = 0,
    val quizId: Long,
    val mappingId: Long = 0,
    @ColumnInfo(name = "packageId") val courseId: Long = 0,
    @ColumnInfo(name = "quizStatus") val status: QuizStatus = QuizStatus.NOT_STARTED,
    @ColumnInfo(name = "quizStartTime") val startTime: Long? = null,
    @ColumnInfo(name = "submitTime") val endTime: Long? = null,
    val pausedTime: Long? = null,
    val timeRemainingWhenPaused: Long? = null,
    @ColumnInfo(name = "isSynced") val isSynced: Boolean = false,
    val isSubmitted: Boolean = false,
    val isReattempt: Boolean = false,
    val isOneTimeSession: Boolean = false,
    val autoStartPolicy: AutoStartPolicyEntity = AutoStartPolicyEntity.NONE,
    val autoStartEpoch: Long? = null,
    val autoSubmitPolicy: AutoSubmitPolicyEntity = AutoSubmitPolicyEntity.TIMER_END,
    val autoSubmitEpoch: Long? = null,
    @ColumnInfo(name = "quizServerType") val serverType: QuizServerType = QuizServerType.REGULAR,
    val resultAvailabilityPolicy: ResultAvailabilityPolicyEntity = ResultAvailabilityPolicyEntity.AVAILABLE_NOW,
    val resultAvailableEpoch: Long? = null,
    val language: String? = null,
    val selectedSection: SessionSection? = null,
    val questionId: Long = 0,
    val lastSeenAt: Long = 0,
    val visitedAt: Long = 0,
    val originalAnswerFile: String? = null,
    val processedAnswerFile: String? = null,
    val timerEndTime: Long? = null,
    val lastSyncTime: Long = 0,
    val questionOrder: QuestionOrder? = null,
    val questionPathFetched: Boolean = false
) {
    val sessionId: Long get() = id
    val quizDataId: Long get() = quizId
}
