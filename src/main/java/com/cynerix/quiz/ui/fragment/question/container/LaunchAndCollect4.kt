/*
 * Launches a coroutine in the receiver scope that runs launchAndCollect4Inner on the main thread
 * with the given flow, binding, fragment and redSpan each time the owner reaches minActiveState.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.models.UiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import vb.QuestionContainerBinding

private fun CoroutineScope.launchAndCollect4(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<UiText?>,
    binding: QuestionContainerBinding,
    fragment: QuestionContainerFragment,
    redSpan: Lazy<*>
) {
    // Returns at once; repeatOnLifecycle keeps the launched coroutine alive until the owner is
    // destroyed or this scope is cancelled.
    this.launch {
        owner.repeatOnLifecycle(minActiveState) {
            // Collect on the main thread while the owner is at least in minActiveState
            withContext(Dispatchers.Main.immediate) {
                launchAndCollect4Inner(flow, binding, fragment, redSpan)
            }
        }
    }

}
