/*
 * Collects the fragment's UI states only while the owner's lifecycle is at least minActiveState,
 * restarting the main-thread collection each time.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import gc.HandoutsUiState
import kotlinx.coroutines.flow.Flow

class RepeatOnLifecycleFragmentCollector(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<HandoutsUiState>,
    private val fragment: BaseQuestionFragment,
) {
    suspend operator fun invoke() {
        // A drop below the state cancels collection, so states emitted then are not shown as
        // toasts.
        owner.repeatOnLifecycle(minActiveState) {
            // A fresh dispatcher wrapper is built on each restart.
            FragmentDispatchCollector(flow, fragment)()
        }
    }
}
