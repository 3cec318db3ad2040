/*
 * Ties the button's enabled updates to a lifecycle, starting a new collection each time the owner
 * reaches minActiveState.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.app.databinding.QuestionContainerBinding
import kotlinx.coroutines.flow.Flow

internal suspend fun collectButtonEnabledOnLifecycle(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    enabledFlow: Flow<Boolean>,
    binding: QuestionContainerBinding,
) {
    // Collection is cancelled whenever the owner falls below the state, and this call suspends
    // until the owner is destroyed.
    owner.repeatOnLifecycle(minActiveState) {
        collectButtonEnabledOnMain(binding, enabledFlow)
    }
}
