/*
 * Posts each chooser result from the sheet as a fragment result.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.cynerix.quiz.ui.fragment.questionswitcher.models.QuestionChooserResult
import kotlinx.coroutines.flow.FlowCollector

internal class QuestionResultCollector(
    private val sheet: QuestionChooserBottomSheet,
) : FlowCollector<QuestionChooserResult> {
    override suspend fun emit(value: QuestionChooserResult) {

        // Request key and bundle key are the same string, so a listener reads the value back with
        // that key.
        sheet.setFragmentResult(
            requestKey = "question_event_key",
            result =
                bundleOf(
                    "question_event_key" to value,
                ),
        )
    }
}
