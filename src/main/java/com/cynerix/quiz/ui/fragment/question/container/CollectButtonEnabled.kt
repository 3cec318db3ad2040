/*
 * Collects the flow into the action button's enabled state and suspends until the flow completes
 * or the calling coroutine is cancelled.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.app.databinding.QuestionContainerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend fun CoroutineScope.collectButtonEnabled(
    binding: QuestionContainerBinding,
    flow: Flow<Boolean>,
) {
    flow.collect(ButtonEnabledCollector<Boolean>(this, binding))
}
