/*
 * Runs collectDistributionCounts only while the lifecycle is at least the given state, cancelling
 * it when the lifecycle drops below that state and restarting it on re-entry.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.ResultBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend fun LifecycleOwner.launchDistributionCounts(
    s: Lifecycle.State,
    f: Flow<CategoryCounts>,
    fragment: ResultFragment,
    b: ResultBinding
) {
    repeatOnLifecycle(s) {
        // Views in the binding must only be touched on the main thread.
        withContext(Dispatchers.Main.immediate) {
            collectDistributionCounts(f, fragment, b)
        }
    }
}
