/*
 * Ties button-state collection to the owner's lifecycle: each time the owner reaches
 * minActiveState, a fresh ButtonStateFlowLauncher collects the flow on the main thread.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.cynerix.quiz.ui.models.UiText
import databinding.QuestionChooserBinding
import kotlinx.coroutines.flow.Flow

class ButtonStateRepeatCollector(
    private val owner: LifecycleOwner,
    private val minActiveState: Lifecycle.State,
    private val flow: Flow<Pair<UiText, Boolean>?>,
    private val binding: QuestionChooserBinding,
    private val sheet: QuestionChooserBottomSheet,
) {
    suspend fun run() {
        // Falling below minActiveState cancels the launcher, and each re-entry collects the flow
        // anew. run itself suspends until the owner is destroyed.
        owner.repeatOnLifecycle(minActiveState) {
            ButtonStateFlowLauncher(flow, binding, sheet).run()
        }
    }
}
