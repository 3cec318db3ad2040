/*
 * Runs button-state collection on the main dispatcher, so every button change is applied to the
 * views on the main thread.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.models.UiText
import databinding.QuestionChooserBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class ButtonStateFlowLauncher(
    private val flow: Flow<Pair<UiText, Boolean>?>,
    private val binding: QuestionChooserBinding,
    private val sheet: QuestionChooserBottomSheet,
) {
    suspend fun run() {
        // The immediate variant skips a re-dispatch when the caller is already on the main thread,
        // so collection begins without being queued.
        withContext(Dispatchers.Main.immediate) {
            ButtonStateFlowCollector(flow, binding, sheet).run(this)
        }
    }
}
