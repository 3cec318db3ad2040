/*
 * Hops onto the main thread and passes the flow, fragment and binding to CollectStatusFlow,
 * suspending until that call returns.
 */
package com.cynerix.quiz.ui.fragment.instruction

import binding.InstructionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class StatusMainCollector(private val flow: Flow<*>, private val fragment: InstructionFragment, private val binding: InstructionBinding) {
    suspend fun run() {
        // Main.immediate runs the block at once when the caller is already on the main thread, and
        // re-dispatches only when it is not.
        withContext(Dispatchers.Main.immediate) {
            CollectStatusFlow(flow, fragment, binding).run()
        }
    }
}
