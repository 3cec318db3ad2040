package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.core.models.QuizInitDetails
import com.cynerix.quiz.data.datasource.local.db.entity.QuizEntity
import com.cynerix.quiz.domain.model.QuizDetails

/** A quiz's row, its init details and its domain details. */
object QuizDetailsMapper {

    fun toEntity(details: QuizInitDetails): QuizEntity = QuizEntity(
        mappingId = details.mappingId,
        packageId = details.packageId,
        title = details.title,
        lcsTopicID = details.lcsTopicID,
        quizDownloadUrl = details.quizUrl,
        isCompleteResultAvailable = details.isCompleteResultAvailable,
        isCutoffClearRequired = details.isCutoffClearRequired,
        difficultyLevel = details.difficultyLevel,
        showLatestResult = details.showLatestResult,
        zipUpdatedAt = details.zipUpdatedAt,
        questionReportEmail = details.questionReportEmail,
        omrTestType = details.omrTestType,
        rewardPoints = details.rewardsReceived.toFloat(),
        reattemptPolicy = details.reattemptPolicy
    )

    fun toDomain(entity: QuizEntity): QuizDetails = QuizDetails(
        quizId = entity.id,
        mappingId = entity.mappingId,
        packageId = entity.packageId,
        title = entity.title,
        quizStatus = entity.status,
        rewardsReceived = entity.rewardPoints.toInt(),
        isCompleteResultAvailable = entity.isCompleteResultAvailable,
        isCutoffClearRequired = entity.isCutoffClearRequired,
        isCutOffCleared = entity.quizCleared,
        lcsTopicId = entity.lcsTopicID,
        showLatestResult = entity.showLatestResult,
        difficultyLevel = entity.difficultyLevel,
        quizDownloadUrl = entity.quizDownloadUrl,
        zipUpdatedAt = entity.zipUpdatedAt,
        questionReportEmail = entity.questionReportEmail,
        isOmrTest = !entity.omrTestType.isNullOrEmpty(),
        reattemptPolicy = entity.reattemptPolicy
    )

    fun toQuizDetails(entity: QuizEntity): QuizDetails = toDomain(entity)
}
