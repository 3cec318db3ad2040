/*
 * Runs collectResultFlow for a flow of any element type on Dispatchers.Main.immediate, so view
 * updates stay on the main thread without re-dispatching.
 */
package com.cynerix.quiz.ui.fragment.result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import databinding.ResultBinding

class ResultFlowMainCollector(
    private val flow: Flow<*>,
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) {
    suspend fun run() {
        withContext(Dispatchers.Main.immediate) {
            collectResultFlow(flow, binding, fragment)
        }
    }
}
