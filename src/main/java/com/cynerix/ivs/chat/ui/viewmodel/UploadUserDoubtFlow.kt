/*
 * Wraps an upload-result flow so that each collection passes through a fresh doubt-message
 * collector. The result is cold: every collect call re-collects the source and may send messages
 * again.
 */
package com.cynerix.ivs.chat.ui.viewmodel

import com.cynerix.ivs.chat.repository.networking.models.MediaUploaderResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UploadUserDoubtFlow(
    private val source: Flow<MediaUploaderResponse?>,
    private val model: ChatViewModel,
    private val title: String?
) : Flow<MediaUploaderResponse?> {

    override suspend fun collect(collector: FlowCollector<MediaUploaderResponse?>) =
        source.collect(UploadUserDoubtCollector(collector, model, title))

}
