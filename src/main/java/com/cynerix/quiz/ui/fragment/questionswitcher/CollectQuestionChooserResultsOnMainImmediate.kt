/*
 * Collects chooser results on the main dispatcher so each fragment result is posted from the main
 * thread.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionChooserResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend fun Flow<QuestionChooserResult>.collectQuestionChooserResultsOnMainImmediate(sheet: QuestionChooserBottomSheet) =
    withContext(Dispatchers.Main.immediate) {
        collectQuestionChooserResults(sheet = sheet)
    }
