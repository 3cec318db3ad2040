package com.cynerix.quiz.domain.usecase

import com.cynerix.quiz.domain.repository.QuizRepository
import javax.inject.Inject

/** Reports a question of a test to the server (what the report screen sends). */
class QuizDataUseCase @Inject constructor(private val quizRepository: QuizRepository) {
    suspend fun reportQuestion(
        quizId: Long,
        qbId: String,
        selectedOptions: String,
        description: String,
        language: String,
        questionMappingId: Long
    ) = quizRepository.reportQuestion(quizId, qbId, selectedOptions, description, language, questionMappingId)
}
