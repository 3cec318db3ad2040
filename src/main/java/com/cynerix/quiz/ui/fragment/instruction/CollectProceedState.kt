/*
 * Drives the proceed button from a flow of UI states. Loading puts the button into its loading
 * mode, and Success ends it and applies text and activation. Error only shows a short toast, and
 * null or any other state is ignored.
 */
package com.cynerix.quiz.ui.fragment.instruction

import android.widget.Toast
import com.cynerix.quiz.databinding.FragmentInstructionBinding
import com.cynerix.quiz.ui.fragment.instruction.viewmodel.InstructionViewModel
import com.cynerix.quiz.ui.models.UiState
import kotlinx.coroutines.flow.Flow

suspend fun collectProceedState(
    uiStates: Flow<UiState<InstructionViewModel.ProceedUiItem>?>,
    fragment: InstructionFragment,
    binding: FragmentInstructionBinding
) {
    // This collects without lifecycle scoping and suspends until the flow completes, so the caller
    // must launch it in a scope tied to the fragment's view.
    uiStates.collect { uiState ->
        when (uiState) {
            is UiState.Success -> {
                binding.proceedButton.stopLoading()
                // Clickability maps to the activated flag rather than isEnabled, so the button
                // still receives taps.
                binding.proceedButton.isActivated = uiState.data.isClickable
                binding.proceedButton.text =
                    uiState.data.text.asString(fragment.requireContext())
            }

            is UiState.Error -> {
                Toast.makeText(
                    fragment.requireContext(),
                    uiState.text.asString(fragment.requireContext()),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }

            is UiState.Loading -> {
                binding.proceedButton.startLoading()
            }

            else -> Unit
        }
    }
}
