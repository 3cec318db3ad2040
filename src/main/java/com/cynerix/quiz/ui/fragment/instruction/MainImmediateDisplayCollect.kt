/*
 * Shows each non-null instruction content in the instruction text view on the main thread, until
 * the flow completes or the caller's coroutine is cancelled.
 */
package com.cynerix.quiz.ui.fragment.instruction

import com.cynerix.quiz.ui.models.DisplayContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import vb.InstructionBinding

@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun mainImmediateDisplayCollect(
    flow: Flow<DisplayContent?>, binding: InstructionBinding
) = withContext(Dispatchers.Main.immediate) {
    flow.collect { instruction ->
        if (instruction == null) return@collect
        binding.instructionText.display(instruction)
    }
}
