package com.cynerix.ivs.player.ui.viewModel

import kotlinx.coroutines.flow.FlowCollector

// Errors of the submit-poll flow are ignored.
internal suspend fun FlowCollector<Boolean>.submitPollCatch(throwable: Throwable) {
}
