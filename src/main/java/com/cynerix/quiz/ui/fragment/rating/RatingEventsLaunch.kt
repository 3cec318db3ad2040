/*
 * Runs rating event collection on the main dispatcher; immediate skips redispatching when already
 * on the main thread.
 */
package com.cynerix.quiz.ui.fragment.rating

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

internal suspend inline fun <T> launchRatingEvents(flow: Flow<T>, fragment: RatingFragment): Unit =
    withContext(Dispatchers.Main.immediate) {
        collectRatingEvents(scope = this, flow = flow, fragment = fragment)
    }
