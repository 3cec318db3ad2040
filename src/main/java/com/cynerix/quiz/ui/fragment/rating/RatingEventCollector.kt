/*
 * Turns rating screen events into fragment actions. An exit event closes the dialog, first
 * publishing a fragment result if a rating was submitted, and a message event shows its text
 * through RatingFragment.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class RatingEventCollector internal constructor(
    private val scope: CoroutineScope,
    private val fragment: RatingFragment
) : FlowCollector<RatingViewModel.UiEvent> {

    override suspend fun emit(value: RatingViewModel.UiEvent) {
        if (value is RatingViewModel.UiEvent.ExitScreen) {
            // The request key and the bundle key use the same string, and the value is only ever
            // true, because nothing is sent when no rating was submitted.
            if (value.ratingSubmitted) {
                fragment.setFragmentResult(
                    "user_feedback_posted",
                    bundleOf("user_feedback_posted" to true)
                )
            }
            // Other event types fall through both branches and do nothing.
            fragment.dismissAllowingStateLoss()
        } else if (value is RatingViewModel.UiEvent.ShowMessage) {
            RatingFragment.showText(fragment, value.message)
        }
    }
}
