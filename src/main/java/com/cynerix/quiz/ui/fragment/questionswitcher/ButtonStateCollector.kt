/*
 * Mirrors each emitted button state onto the sheet's secondary button: a null value hides the
 * button, and a pair shows it with the pair's label and enabled flag.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import databinding.QuestionChooserBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ButtonStateCollector(
    private val scope: CoroutineScope,
    private val binding: QuestionChooserBinding,
    private val sheet: QuestionChooserBottomSheet,
) : FlowCollector<Pair<UiText, Boolean>?> {
    override suspend fun emit(value: Pair<UiText, Boolean>?) {
        if (value == null) {
            binding.secondaryButton.hide()
            return
        }
        binding.secondaryButton.show()
        // The first element gives the label and the second the enabled flag, so (label, false)
        // leaves the button visible but disabled.
        binding.secondaryButton.text = value.first.asString(sheet.requireContext())
        binding.secondaryButton.isEnabled = value.second
    }
}
