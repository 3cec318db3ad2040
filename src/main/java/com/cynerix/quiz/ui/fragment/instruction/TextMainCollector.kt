/*
 * Switches to the main dispatcher before collecting the string flow, so every text update touches
 * the views on the main thread.
 */
package com.cynerix.quiz.ui.fragment.instruction

import binding.InstructionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class TextMainCollector(private val flow: Flow<String?>, private val binding: InstructionBinding) {
    suspend fun run() {
        withContext(Dispatchers.Main.immediate) {
            // The withContext scope is what gets passed on as the collector's scope.
            TextFlowCollect(this, flow, binding).run()
        }
    }
}
