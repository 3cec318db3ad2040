/*
 * Runs user-input collection on Dispatchers.Main.immediate so that the pager updates happen on the
 * main thread.
 */
package com.cynerix.quiz.ui.fragment.question.container

import com.cynerix.quiz.ui.models.UiText
import databinding.QuestionContainerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

internal suspend fun collectUserInputOnMain(
    qStateFlow: Flow<UiText?>,
    binding: QuestionContainerBinding
) = withContext(Dispatchers.Main.immediate) {
    // The withContext block's receiver supplies the CoroutineScope that the collectUserInput
    // extension needs.
    collectUserInput(qStateFlow, binding)
}
