/*
 * Collects ViewState values into the binding on the main dispatcher, because binding updates touch
 * views. There is no redispatch if the caller is already on the main thread.
 */
package com.cynerix.quiz.ui.fragment.question.container

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import vb.QuestionContainerBinding

internal suspend fun collectOnMainImmediate(flow: Flow<ViewState>, binding: QuestionContainerBinding) {
    withContext(Dispatchers.Main.immediate) {
        collectBinding(flow, binding)
    }
}
