package com.cynerix.ivs.chat.repository

import com.cynerix.ivs.chat.repository.models.DeleteMessageResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * A single shared object, as it holds no repository or state.
 */
internal object DeleteResponseCollector :
    FlowCollector<DeleteMessageResponse> {
    // Delete responses are collected but need no handling.
    override suspend fun emit(value: DeleteMessageResponse) {
    }
}
