package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import databinding.ResultBinding

/**
 * Keeps collection of one result flow tied to the owner's lifecycle, so views are updated only
 * while the owner is at least minActiveState.
 */
class ResultFlowLifecycleCollector(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<*>,
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) {
    /**
     * Collects values from [flow] when [owner]'s lifecycle is at least [minActiveState],
     * cancelling collection when [owner] drops below that state.
     */
    suspend fun run() {
        // Each time the owner re-enters minActiveState a fresh collector is built and collection
        // starts again.
        owner.repeatOnLifecycle(minActiveState) {
            ResultFlowMainCollector(flow, binding, fragment).run()
        }
    }
}
