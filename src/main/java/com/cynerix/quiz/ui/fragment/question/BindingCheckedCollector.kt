/*
 * Copies each Boolean from a flow onto the toggle view's checked state.
 */
package com.cynerix.quiz.ui.fragment.question

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import vb.QuestionBinding

class BindingCheckedCollector(
    private val scope: CoroutineScope,
    private val binding: QuestionBinding,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Each emitted value overwrites the previous one, so the view shows the latest value.
        binding.toggleView.isChecked = value
    }
}
