/*
 * Restarts filter collection each time the lifecycle reaches minActiveState and cancels it when
 * the lifecycle drops below.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import databinding.QuestionContainerBinding

/**
 * Collects [flow] on the main immediate dispatcher each time the lifecycle reaches [minActiveState].
 */
suspend fun LifecycleOwner.repeatCollectFilters(
    minActiveState: Lifecycle.State,
    flow: Flow<List<FilterCategory>>,
    binding: QuestionContainerBinding,
) {
    repeatOnLifecycle(minActiveState) {
        withContext(Dispatchers.Main.immediate) {
            // collectFilters does the binding work, and the immediate main dispatcher keeps it on
            // the UI thread without an extra repost.
            collectFilters(flow, binding)
        }
    }
}
