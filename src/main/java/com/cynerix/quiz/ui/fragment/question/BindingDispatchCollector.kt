/*
 * Collects a Boolean flow into the binding on the main thread, because view properties are written
 * there.
 */
package com.cynerix.quiz.ui.fragment.question

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import vb.QuestionBinding

class BindingDispatchCollector(
    private val flow: Flow<Boolean>,
    private val binding: QuestionBinding,
) {
    suspend operator fun invoke() {
        // With immediate, no redispatch happens if the caller is already on the main thread.
        withContext(Dispatchers.Main.immediate) {
            BindingCollectCollector(flow, binding)(this)
        }
    }
}
