/*
 * Collects UI events on the main dispatcher only while the owner's lifecycle is at least
 * minActiveState. repeatOnLifecycle cancels collection when the state drops below it and restarts
 * it with a fresh UiEventCollector when the state returns.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import databinding.QuestionBinding
import com.cynerix.quiz.ui.models.UiEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

internal suspend fun collectUiEventsWhenStarted(
    owner: LifecycleOwner,
    minActiveState: Lifecycle.State,
    events: Flow<UiEvent>,
    binding: QuestionBinding,
    fragment: BaseQuestionFragment
) {
    owner.repeatOnLifecycle(minActiveState) {
        withContext(Dispatchers.Main.immediate) {
            events.collect(UiEventCollector(binding, fragment))
        }
    }
}
