/*
 * Feeds a Boolean flow into ChipVisibilityCollector, suspending until the flow completes.
 */
package com.cynerix.quiz.ui.fragment.question

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import vb.QuestionBinding

private suspend fun collectChipVisibility(flow: Flow<Boolean>, binding: QuestionBinding) {
    // Main.immediate keeps the view updates on the main thread without re-dispatching when already
    // there.
    withContext(Dispatchers.Main.immediate) {
        flow.collect(ChipVisibilityCollector(this, binding))
    }
}
