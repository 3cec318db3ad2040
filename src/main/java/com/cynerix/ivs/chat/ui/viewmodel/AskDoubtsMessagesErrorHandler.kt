/*
 * Receives a collector and a throwable for doubts messages, then returns without emitting or
 * rethrowing.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.models.AskDoubtsMessagesResponse
import kotlinx.coroutines.flow.FlowCollector

internal class AskDoubtsMessagesErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<AskDoubtsMessagesResponse>, throwable: Throwable) {
        // errors are ignored
    }
}
