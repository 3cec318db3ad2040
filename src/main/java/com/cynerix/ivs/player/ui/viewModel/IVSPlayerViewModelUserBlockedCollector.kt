package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.UserBlockedResponse

import kotlinx.coroutines.flow.FlowCollector

// Publishes each response to the view model's live data, then passes it downstream.
class IVSPlayerViewModelUserBlockedCollector<T>(
    private val collector: FlowCollector<UserBlockedResponse?>,
    private val viewModel: IVSPlayerViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A failed check passes through as null.
        val response = value as UserBlockedResponse?
        viewModel._checkIsUserBlockedByTeacher.postValue(response)
        // Downstream sees each response only after the view model call.
        collector.emit(response)
    }
}
