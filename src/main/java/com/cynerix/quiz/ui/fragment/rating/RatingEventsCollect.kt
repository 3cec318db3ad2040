/*
 * Collects rating UI events from a flow and dispatches each to the fragment as navigation, a
 * snackbar or tracking. It suspends until the flow completes or the coroutine is cancelled.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal suspend inline fun <T> collectRatingEvents(
    scope: CoroutineScope,
    flow: Flow<T>,
    fragment: RatingFragment
): Unit =

    flow.collect { value ->
        when (value) {
            is RatingUiEvent.Navigate -> {
                when(value) {
                    is RatingUiEvent.Navigate.To -> fragment.context.apply {
                        // The action assignment is wrapped as a callback and handed to
                        // checkPermission instead of being applied directly.
                        val runnable = { fragment.action = value.action }
                        fragment.checkPermission(action = runnable)
                    }

                    is RatingUiEvent.Navigate.Pop -> fragment.runCatching {
                        // runCatching swallows failures such as the fragment having no
                        // NavController.
                        findNavController().popBackStack()
                    }
                }
            }
            is RatingUiEvent.ShowSnackBar -> fragment.showSnackBar(value.text)
            is RatingUiEvent.TrackEvent -> value.event.track()
        }
    }
