/*
 * Receives a collector and a throwable for handout messages, then returns without emitting or
 * rethrowing.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse
import kotlinx.coroutines.flow.FlowCollector

internal class HandOutMessagesErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<HandoutMessagesResponse>, throwable: Throwable) {
        // errors are ignored
    }
}
