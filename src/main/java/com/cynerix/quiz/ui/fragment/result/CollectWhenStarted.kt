/*
 * Collects the flow into the result views only while the lifecycle is at least minActiveState,
 * cancelling below that state and restarting collection from scratch when it returns.
 */
package com.cynerix.quiz.ui.fragment.result

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.ResultBinding
import kotlinx.coroutines.flow.Flow

internal suspend fun <T> LifecycleOwner.collectWhenStarted(
    minActiveState: Lifecycle.State,
    flow: Flow<T>,
    binding: ResultBinding,
    fragment: ResultFragment
) = repeatOnLifecycle(minActiveState) {
    collectOnMainImmediate(flow, binding, fragment)
}
