/*
 * Restarts main-thread collection of the flow each time the owner reaches minActiveState and
 * cancels it when the owner falls below, suspending until destruction.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

suspend fun BaseQuestionFragment.collectQuestionStatesInLifecycle(
    lifecycleOwner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    flow: Flow<*>
) {
    lifecycleOwner.repeatOnLifecycle(minActiveState) {
        collectQuestionStatesOnMain(flow)
    }
}
