/*
 * Shows the positive and negative marks labels from each emitted pair of optional strings.
 */
package com.cynerix.quiz.ui.fragment.question

import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import vb.QuestionBinding

class MarksTextCollector(private val scope: CoroutineScope, private val binding: QuestionBinding) : FlowCollector<Pair<String?, String?>> {
    override suspend fun emit(value: Pair<String?, String?>) {
        // A null half hides its label; otherwise the label is shown and its text set, so ("+4",
        // null) shows only the positive marks.
        if (value.first == null) ViewUtils.hide(binding.quesPosMarks) else ViewUtils.show(binding.quesPosMarks).apply { binding.quesPosMarks.text = value.first }
        if (value.second == null) ViewUtils.hide(binding.quesNegMarks) else ViewUtils.show(binding.quesNegMarks).apply { binding.quesNegMarks.text = value.second }
    }
}
