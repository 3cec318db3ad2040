package com.cynerix.ivs.player.ui.viewModel

import kotlinx.coroutines.flow.FlowCollector

// Errors of the user-left sync flow are ignored.
internal suspend fun FlowCollector<Boolean>.syncUserLeftCatch(e: Throwable) {
}
