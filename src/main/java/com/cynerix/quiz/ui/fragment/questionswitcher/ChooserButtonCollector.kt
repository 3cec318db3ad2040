/*
 * Binds a flow of optional (label, enabled) pairs to the chooser's primary button on the main
 * dispatcher, so each emission either hides the button or shows it with fresh text and enabled
 * state.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.utils.ViewUtils
import databinding.QuestionChooserBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend inline fun collectChooserButton(
    flow: Flow<Pair<UiText, Boolean>?>,
    binding: QuestionChooserBinding,
    sheet: QuestionChooserBottomSheet
) = withContext(Dispatchers.Main.immediate) {
    flow.collect { primaryButton ->
        // A null state hides the primary button
        if (primaryButton == null) {
            ViewUtils.hide(binding.primaryButton)
        } else {
            ViewUtils.show(binding.primaryButton)

            val (text, isEnabled) = primaryButton
            // The label is resolved against the sheet's context, which requireContext demands be
            // attached while collecting.
            binding.primaryButton.text = text.asString(sheet.requireContext())
            binding.primaryButton.isEnabled = isEnabled
        }
    }
}
