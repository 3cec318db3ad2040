/*
 * Reacts to each UI state from a flow by showing a toast for error states and ignoring every other
 * state.
 */
package com.cynerix.quiz.ui.fragment.question

import android.widget.Toast
import gc.HandoutsUiState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class FragmentToastCollector(
    private val scope: CoroutineScope,
    private val fragment: BaseQuestionFragment,
) : FlowCollector<HandoutsUiState> {
    override suspend fun emit(value: HandoutsUiState) {
        // Only error states are shown, as a short toast
        if (value is HandoutsUiState.Error) {
            // requireContext throws if the fragment is no longer attached, so states must arrive
            // only while it has a context.
            Toast.makeText(
                fragment.requireContext(),
                value.text.asString(fragment.requireContext()),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
