/*
 * Accepts a streaming-response collector and a throwable and returns at once, emitting nothing, so
 * the error is neither rethrown nor passed on.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.StreamingResponse
import kotlinx.coroutines.flow.FlowCollector

internal class StreamingMetaDataErrorHandler :
    suspend (FlowCollector<StreamingResponse>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<StreamingResponse>, e: Throwable) {
        // Upstream errors are ignored.
    }
}
