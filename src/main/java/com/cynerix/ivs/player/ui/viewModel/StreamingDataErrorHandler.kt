/*
 * Receives a streaming-response collector and a throwable, emits nothing and does not rethrow, so
 * the error goes no further.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.StreamingResponse
import kotlinx.coroutines.flow.FlowCollector

internal class StreamingDataErrorHandler :
    suspend (FlowCollector<StreamingResponse>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<StreamingResponse>, e: Throwable) {
        // Upstream errors are ignored.
    }
}
