/*
 * Runs button-enabled collection on the main dispatcher so the view is only touched on the UI
 * thread.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.app.databinding.QuestionContainerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

internal suspend fun collectButtonEnabledOnMain(
    binding: QuestionContainerBinding,
    enabledFlow: Flow<Boolean>,
) {
    // The immediate variant skips an extra dispatch when the caller is already on the main thread.
    withContext(Dispatchers.Main.immediate) {
        collectButtonEnabled(binding, enabledFlow)
    }
}
