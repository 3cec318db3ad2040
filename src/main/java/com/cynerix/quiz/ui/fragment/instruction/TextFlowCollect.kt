/*
 * Collects the string flow into a TextCollector, suspending until the flow completes or the
 * calling coroutine is cancelled.
 */
package com.cynerix.quiz.ui.fragment.instruction

import binding.InstructionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class TextFlowCollect(
    private val scope: CoroutineScope, private val flow: Flow<String?>, private val binding: InstructionBinding
) {
    suspend fun run() {
        flow.collect(TextCollector(scope, binding))
    }
}
