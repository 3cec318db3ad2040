/*
 * Forwards each emitted chooser result to the sheet as a fragment result through
 * QuestionResultCollector.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionChooserResult
import kotlinx.coroutines.flow.Flow

suspend fun Flow<QuestionChooserResult>.collectQuestionChooserResults(sheet: QuestionChooserBottomSheet) {
    collect(QuestionResultCollector(sheet = sheet))
}
