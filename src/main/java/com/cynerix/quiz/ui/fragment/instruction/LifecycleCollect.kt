/*
 * Restarts instruction collection each time the owner's lifecycle reaches the given state, and
 * cancels it when the lifecycle drops below that state.
 */
package com.cynerix.quiz.ui.fragment.instruction

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import vb.InstructionBinding

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun LifecycleOwner.lifecycleCollect(
    minActiveState: Lifecycle.State, flow: Flow<Any>, binding: InstructionBinding
) = repeatOnLifecycle(minActiveState) {
    // Each re-entry calls this again, so the flow is collected again from the start.
    collectInstructionBlock(flow, binding)
}
