package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.core.models.QuizSessionInitDetails
import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy
import com.cynerix.quiz.core.models.quizpolicy.AutoSubmitPolicy
import com.cynerix.quiz.core.models.quizpolicy.ResultAvailabilityPolicy
import com.cynerix.quiz.core.models.quizpolicy.ServerType
import com.cynerix.quiz.data.datasource.local.db.entity.OmrSessionEntity
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.AutoStartPolicyEntity
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.AutoSubmitPolicyEntity
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.QuizServerType
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.ResultAvailabilityPolicyEntity
import com.cynerix.quiz.domain.model.QuizSession

/** A session's row and its domain model, both ways. */
object QuizSessionMapper {

    fun toEntity(details: QuizSessionInitDetails, quizId: Long): OmrSessionEntity {
        val autoStart = details.autoStartPolicy
        val autoSubmit = details.autoSubmitPolicy
        val result = details.resultAvailabilityPolicy
        return OmrSessionEntity(
            quizId = quizId,
            mappingId = details.mappingId,
            courseId = details.packageId,
            status = details.status,
            isReattempt = details.isReattempt,
            isOneTimeSession = details.isOneTimeSession,
            autoStartPolicy = if (autoStart is AutoStartPolicy.At) AutoStartPolicyEntity.AT else AutoStartPolicyEntity.NONE,
            autoStartEpoch = (autoStart as? AutoStartPolicy.At)?.startTimeInMills,
            autoSubmitPolicy = if (autoSubmit is AutoSubmitPolicy.At) AutoSubmitPolicyEntity.AT else AutoSubmitPolicyEntity.TIMER_END,
            autoSubmitEpoch = (autoSubmit as? AutoSubmitPolicy.At)?.submitTimeInMills,
            serverType = if (details.serverType is ServerType.FixedMock) QuizServerType.FIXED_MOCK else QuizServerType.REGULAR,
            resultAvailabilityPolicy = if (result is ResultAvailabilityPolicy.AvailableAt) ResultAvailabilityPolicyEntity.AVAILABLE_AT else ResultAvailabilityPolicyEntity.AVAILABLE_NOW,
            resultAvailableEpoch = (result as? ResultAvailabilityPolicy.AvailableAt)?.availableTimeInMills,
            isFirstAttempt = details.isFirstAttempt,
            fetchResultOnSubmit = details.fetchResultOnSubmit,
            timerRunningPolicy = details.timerRunningPolicy,
            serverSyncPolicy = details.serverSyncPolicy,
        )
    }

    fun toDomain(entity: OmrSessionEntity): QuizSession {
        val serverType: ServerType =
            if (entity.serverType == QuizServerType.FIXED_MOCK) ServerType.FixedMock(null, null) else ServerType.Regular
        return QuizSession(
            sessionId = entity.id,
            mappingId = entity.mappingId,
            packageId = entity.courseId,
            status = entity.status,
            isFirstAttempt = entity.isFirstAttempt,
            isOneTimeSession = entity.isOneTimeSession,
            fetchResultOnSubmit = entity.fetchResultOnSubmit,
            timerRunningPolicy = entity.timerRunningPolicy,
            serverSyncPolicy = entity.serverSyncPolicy,
            autoStartPolicy = entity.autoStartEpoch?.takeIf { entity.autoStartPolicy == AutoStartPolicyEntity.AT }
                ?.let { AutoStartPolicy.At(it) } ?: AutoStartPolicy.None,
            autoSubmitPolicy = entity.autoSubmitEpoch?.takeIf { entity.autoSubmitPolicy == AutoSubmitPolicyEntity.AT }
                ?.let { AutoSubmitPolicy.At(it) } ?: AutoSubmitPolicy.TimerEnd,
            resultAvailabilityPolicy = entity.resultAvailableEpoch?.takeIf { entity.resultAvailabilityPolicy == ResultAvailabilityPolicyEntity.AVAILABLE_AT }
                ?.let { ResultAvailabilityPolicy.AvailableAt(it) } ?: ResultAvailabilityPolicy.AvailableNow,
            serverType = serverType,
            resultServerType = serverType
        )
    }

    fun toQuizSession(entity: OmrSessionEntity): QuizSession = toDomain(entity)
}
