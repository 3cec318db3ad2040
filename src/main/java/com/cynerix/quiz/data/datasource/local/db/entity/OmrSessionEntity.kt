package com.cynerix.quiz.data.datasource.local.db.entity

import com.cynerix.quiz.core.models.quizpolicy.QuizStateServerSyncPolicy
import com.cynerix.quiz.core.models.quizpolicy.TimerRunningPolicy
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
    val questionPathFetched: Boolean = false,
    val isFirstAttempt: Boolean = true,
    val fetchResultOnSubmit: Boolean = true,
    val timerRunningPolicy: TimerRunningPolicy = TimerRunningPolicy.PAUSE_ALLOWED,
    val serverSyncPolicy: QuizStateServerSyncPolicy = QuizStateServerSyncPolicy.EVERY_QUESTION
) {
    val sessionId: Long get() = id
    val packageId: Long get() = courseId
    val languageId: String? get() = language
    val serverSessionId: Long get() = id
    val serverId: Long get() = id
    val testId: Long get() = mappingId
    val submitTime: Long? get() = endTime
    val estimatedSubmitTime: Long? get() = endTime
    val deadline: Long? get() = autoSubmitEpoch
    /** Time allowed: from the start to the estimated submit time (0 while no submit time is set). */
    val estimatedTime: Long get() = endTime?.let { it - (startTime ?: it) } ?: 0L
    /** Time spent: from the start to the pause (or the time allowed when never paused). */
    val lastElapsed: Long get() = pausedTime?.let { it - (startTime ?: it) } ?: estimatedTime
    /** A session the server keeps state for (not an offline one). */
    val isRemote: Boolean get() = serverSyncPolicy != QuizStateServerSyncPolicy.OFFLINE
    /** A reattempt leaves the quiz's own status as it was. */
    val skipStatusUpdate: Boolean get() = isReattempt
    /** A fixed mock's answer-sheet upload address; this schema keeps none. */
    val postUrl: com.cynerix.quiz.core.models.PostUrl? get() = null
    val fixedMockId: String? get() = if (serverType == QuizServerType.FIXED_MOCK) mappingId.toString() else null
    val quizDataId: Long get() = quizId
}
