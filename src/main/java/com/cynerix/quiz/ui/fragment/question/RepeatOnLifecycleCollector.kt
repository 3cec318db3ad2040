/*
 * Ties collection of a flow into a binding to the owner's lifecycle.
 */
package com.cynerix.quiz.ui.fragment.question

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import vb.QuestionBinding

class RepeatOnLifecycleCollector(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<*>,
    private val binding: QuestionBinding,
) {
    suspend operator fun invoke() {
        // The block starts each time the lifecycle reaches minActiveState and is cancelled when it
        // drops below it; the call suspends until the owner is destroyed.
        owner.repeatOnLifecycle(minActiveState) {
            RepeatOnLifecycleCollectorBlock(flow, binding)()
        }
    }
}
