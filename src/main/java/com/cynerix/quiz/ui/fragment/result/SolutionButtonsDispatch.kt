/*
 * Runs the solution-button collection on the main dispatcher, so the button changes happen on the
 * UI thread.
 */
package com.cynerix.quiz.ui.fragment.result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

internal class SolutionButtonsDispatch(
    private val `$flow`: Flow<Boolean>,
    private val `$binding`: ResultBinding,
) {
    public suspend operator fun invoke() {
        // Main.immediate runs without a redispatch when already on the main thread.
        withContext(Dispatchers.Main.immediate) {
            SolutionButtonsCollect(`$flow`, `$binding`)(this)
        }
    }
}
