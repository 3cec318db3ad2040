/*
 * Wraps a flow of user-blocked responses. Each collection posts every value, null included, to the
 * view model's blocked-check live data before passing it downstream.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.UserBlockedResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IVSPlayerViewModelUserBlockedFlow(
    private val upstream: Flow<UserBlockedResponse?>,
    private val viewModel: IVSPlayerViewModel
) : Flow<UserBlockedResponse?> {
    override suspend fun collect(collector: FlowCollector<UserBlockedResponse?>) {
        upstream.collect(IVSPlayerViewModelUserBlockedCollector<UserBlockedResponse?>(collector, viewModel))
    }
}
