/*
 * Restarts user-input collection every time the owner reaches minActiveState and runs each
 * collection on the main thread through collectUserInputOnMain.
 */
package com.cynerix.quiz.ui.fragment.question.container

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.models.UiText
import databinding.QuestionContainerBinding
import kotlinx.coroutines.flow.Flow

internal suspend fun collectUserInputOnLifecycle(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    qStateFlow: Flow<UiText?>,
    binding: QuestionContainerBinding
) = owner.repeatOnLifecycle(minActiveState) {
    // Cancelled whenever the lifecycle drops below minActiveState; the outer call suspends until
    // the lifecycle is destroyed.
    collectUserInputOnMain(qStateFlow, binding)
}
