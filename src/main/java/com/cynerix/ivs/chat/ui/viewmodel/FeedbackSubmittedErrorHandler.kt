/*
 * Takes a boolean collector and a throwable, emitting nothing and rethrowing nothing.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class FeedbackSubmittedErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Boolean>, throwable: Throwable) {
        // errors are ignored
    }
}
