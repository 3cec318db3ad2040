/*
 * Collects the button-state flow into a ButtonStateCollector for the binding and sheet, suspending
 * until the flow completes or the calling coroutine is cancelled.
 */
package com.cynerix.quiz.ui.fragment.questionswitcher

import com.cynerix.quiz.ui.models.UiText
import databinding.QuestionChooserBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class ButtonStateFlowCollector(
    private val flow: Flow<Pair<UiText, Boolean>?>,
    private val binding: QuestionChooserBinding,
    private val sheet: QuestionChooserBottomSheet,
) {
    suspend fun run(scope: CoroutineScope) {
        // The scope is only passed on to the collector.
        flow.collect(ButtonStateCollector(scope, binding, sheet))
    }
}
