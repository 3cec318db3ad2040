/*
 * Launches a recovery block in the view model's scope when quiz data, details or session is null,
 * or, optionally, when the data is not ready.
 */
package com.cynerix.quiz.ui.utils

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.domain.model.QuizSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun ViewModel.checkNulls(
    quizData: QuizData?,
    quizDetails: QuizDetails?,
    quizSession: QuizSession?,
    checkQuizData: Boolean = true,
    onNull: suspend CoroutineScope.() -> Unit,
) {
    val isNullFound = when {
        quizData == null -> true
        // Only consulted for non-null quizData; with checkQuizData false, isReady() is skipped and
        // nullness alone decides.
        checkQuizData -> !quizData.isReady()
        else -> false
    } || quizDetails == null || quizSession == null

    if (isNullFound) {
        viewModelScope.launch { onNull() }
    }
}
