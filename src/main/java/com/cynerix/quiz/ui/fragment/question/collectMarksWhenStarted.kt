/*
 * Collects the marks flow into MarksTextCollector on the main dispatcher while the view lifecycle
 * is at least the given state.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import vb.QuestionBinding

private suspend fun collectMarksWhenStarted(
    viewLifecycleOwner: LifecycleOwner,
    state: Lifecycle.State,
    flow: Flow<Pair<String?, String?>>,
    binding: QuestionBinding
) {
    // The block is cancelled when the lifecycle drops below state and started again on return, so
    // collection restarts each time.
    viewLifecycleOwner.repeatOnLifecycle(state) {
        withContext(Dispatchers.Main.immediate) {
            flow.collect(MarksTextCollector(this, binding))
        }
    }
}
