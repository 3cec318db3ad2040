/*
 * Converts saved quiz data and its asset folder into a domain QuizData by delegating to
 * QuizDataMapper.
 */
package com.cynerix.quiz.data.repository

import com.cynerix.quiz.data.datasource.local.storage.model.saved.QuizSavedData
import com.cynerix.quiz.data.mappers.QuizDataMapper
import com.cynerix.quiz.domain.model.QuizData
import java.io.File

private suspend fun finalQuizData(
    quizData: QuizSavedData,
    assetFolder: File
): QuizData {
    return QuizDataMapper.toQuizData(quizData, assetFolder)
}
