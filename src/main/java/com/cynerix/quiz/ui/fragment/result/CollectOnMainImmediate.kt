/*
 * Switches to the immediate main dispatcher and collects the flow there, handing each value to a
 * UiStateCollector that updates the result views; suspends until collection ends.
 */
package com.cynerix.quiz.ui.fragment.result

import databinding.ResultBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

internal suspend fun <T> CoroutineScope.collectOnMainImmediate(
    flow: Flow<T>,
    binding: ResultBinding,
    fragment: ResultFragment
) = withContext(Dispatchers.Main.immediate) {
    flow.collect(UiStateCollector(this, binding, fragment))
}
