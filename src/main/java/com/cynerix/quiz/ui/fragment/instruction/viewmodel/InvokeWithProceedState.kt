package com.cynerix.quiz.ui.fragment.instruction.viewmodel

import com.cynerix.quiz.ui.fragment.instruction.viewmodel.InstructionViewModel.ProceedUiItem
import com.cynerix.quiz.ui.models.UiState

/**
 * Returns the state with its item clickable only if it was clickable and internet is available
 */
internal fun UiState<ProceedUiItem>.invokeWithProceedState(
    isInterentAvailable: Boolean,
): UiState<ProceedUiItem> {
    // Non-success states pass through unchanged, and a button that is already disabled is never
    // enabled.
    return when (this) {
        is UiState.Success -> {
            val updatedValue = this.value.copy(
                clickable = isInterentAvailable && this.value.clickable
            )
            // Only clickable changes; the rest of the item and state is kept.
            this.copy(value = updatedValue)
        }
        else -> this
    }
}
