/*
 * Restarts rating event collection each time the lifecycle reaches minActiveState and cancels it
 * when the lifecycle drops below that state.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

internal suspend inline fun <T> LifecycleOwner.repeatRatingEvents(
    minActiveState: Lifecycle.State,
    flow: Flow<T>,
    fragment: RatingFragment
): Unit = repeatOnLifecycle(state = minActiveState) { launchRatingEvents(flow, fragment) }
