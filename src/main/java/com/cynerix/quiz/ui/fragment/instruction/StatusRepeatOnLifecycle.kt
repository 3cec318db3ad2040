/*
 * Runs the status collection only while the owner's lifecycle is at least minActiveState, wrapping
 * StatusMainCollector so the work stops and restarts as the lifecycle moves.
 */
package com.cynerix.quiz.ui.fragment.instruction

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import binding.InstructionBinding
import kotlinx.coroutines.flow.Flow

class StatusRepeatOnLifecycle(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<*>,
    private val fragment: InstructionFragment,
    private val binding: InstructionBinding,
) {
    suspend fun run() {
        // The block starts each time the state is reached and is cancelled when it drops below it;
        // run itself suspends until the lifecycle is destroyed.
        owner.repeatOnLifecycle(minActiveState) {
            StatusMainCollector(flow, fragment, binding).run()
        }
    }
}
