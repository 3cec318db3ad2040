/*
 * Ties text collection to a lifecycle: collection runs on the main thread only while the owner is
 * at least minActiveState.
 */
package com.cynerix.quiz.ui.fragment.instruction

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import binding.InstructionBinding
import kotlinx.coroutines.flow.Flow

class TextRepeatOnLifecycle(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<String?>,
    private val binding: InstructionBinding
) {
    suspend fun run() {
        // A fresh TextMainCollector is built on each restart, so each active period collects the
        // flow anew.
        owner.repeatOnLifecycle(minActiveState) {
            TextMainCollector(flow,  binding).run()
        }
    }
}
