/*
 * Handles one-off events for the question screen. A screenshot share captures the root view and
 * delivers the image to the event's callback. A sync request is posted to the view model's
 * clipScope, and a clear-response event calls launchOnce on clearResponseScope.
 */
package com.cynerix.quiz.ui.fragment.question

import com.cynerix.quiz.ui.utils.ViewUtils
import databinding.QuestionBinding
import com.cynerix.quiz.ui.models.UiEvent
import kotlinx.coroutines.flow.FlowCollector

internal class UiEventCollector(
    private val binding: QuestionBinding,
    private val fragment: BaseQuestionFragment
) : FlowCollector<UiEvent> {
    override suspend fun emit(value: UiEvent) {
        when (value) {
            is UiEvent.ScreenshotShare -> {
                val view = binding.root
                // If the capture yields null, the callback is not invoked at all.
                ViewUtils.captureView(view, true)?.let {
                    value.callback.deliver(it)
                }
            }
            is UiEvent.SyncRequest -> {
                // The event is posted inside a single-entry map under the key "sync".
                fragment.viewModel.clipScope.post(mapOf("sync" to value))
            }
            UiEvent.ClearResponse -> {
                fragment.viewModel.clearResponseScope.launchOnce()
            }
        }
    }
}
