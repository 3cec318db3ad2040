/*
 * Collects a Boolean flow into a ButtonVisibilityCollector bound to the result screen's binding.
 */
package com.cynerix.quiz.ui.fragment.result

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

internal class SolutionButtonsCollect(
    private val `$flow`: Flow<Boolean>,
    private val `$binding`: ResultBinding,
) {
    public suspend operator fun invoke(scope: CoroutineScope) {
        // Suspends until the flow completes or the caller is cancelled.
        `$flow`.collect(ButtonVisibilityCollector(scope, `$binding`))
    }
}
