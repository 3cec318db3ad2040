package com.cynerix.quiz.domain.model

import com.cynerix.quiz.core.models.QuizStatus

/** Status of one quiz of a package. */
data class TestSeriesStatus(val mappingId: Long, val quizId: Long, val status: QuizStatus, val progress: Int)
