/*
 * Collects a flow into the result binding only while the lifecycle is at least minActiveState,
 * cancelling below it and restarting on return.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.ResultBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

suspend fun launchAndCollectInLifecycle(
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<*>,
    binding: ResultBinding,
    fragment: ResultFragment,
) {
    lifecycleOwner.repeatOnLifecycle(minActiveState) {
        // Main.immediate keeps view updates on the main thread without redispatching.
        withContext(Dispatchers.Main.immediate) {
            flow.collectQuizResults(binding, fragment)
        }
    }
}
