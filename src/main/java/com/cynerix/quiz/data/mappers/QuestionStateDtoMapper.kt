package com.cynerix.quiz.data.mappers

import com.cynerix.quiz.data.datasource.local.db.entity.Question
import com.cynerix.quiz.data.datasource.local.db.entity.field_models.DTBAnsType
import com.cynerix.quiz.data.datasource.remote.model.QuizStateDto

/**
 * A question's stored state as the final submission sends it, keyed by the question's bank id
 * ([title]) in the session's language.
 */
fun Question.toQuizStateEntity(title: String?, selectedLanguage: String?): QuizStateDto = QuizStateDto(
    questionId = title,
    title = title,
    language = selectedLanguage,
    selectedOptionId = selectedOption ?: -1,
    isFlagged = if (isFlagged) 1 else 0,
    questionTimer = timeTaken.toString(),
    markedForReviewAt = reviewedAt,
    bookmarkedAt = bookmarkedAt,
    answerText = answer,
    answerFilePath = answerFilePath,
    isOnlineAnswer = answerType == DTBAnsType.ONLINE_FILE,
    qNumber = questionNumber,
    timeTaken = timeTaken,
)
