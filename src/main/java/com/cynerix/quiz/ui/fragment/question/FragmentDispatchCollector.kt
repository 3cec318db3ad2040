/*
 * Collects the fragment's UI-state flow on the main thread, where toasts and context lookups are
 * made.
 */
package com.cynerix.quiz.ui.fragment.question

import gc.HandoutsUiState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class FragmentDispatchCollector(
    private val flow: Flow<HandoutsUiState>,
    private val fragment: BaseQuestionFragment,
) {
    suspend operator fun invoke() {
        // The receiver scope is passed on to the collector, but collection stays in this
        // coroutine.
        withContext(Dispatchers.Main.immediate) {
            FragmentCollectCollector(flow, fragment)(this)
        }
    }
}
