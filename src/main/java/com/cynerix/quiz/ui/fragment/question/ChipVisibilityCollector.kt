/*
 * Shows or hides the question's toggle chip for each Boolean the collected flow emits.
 */
package com.cynerix.quiz.ui.fragment.question

import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import vb.QuestionBinding

class ChipVisibilityCollector(private val scope: CoroutineScope, private val binding: QuestionBinding) : FlowCollector<Boolean> {
    /**
     * True shows the chip and false hides it, and a repeated value just repeats the same call.
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            ViewUtils.show(binding.toggleChip)
        } else {
            ViewUtils.hide(binding.toggleChip)
        }
    }
}
