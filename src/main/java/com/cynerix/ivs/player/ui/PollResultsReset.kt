/*
 * Hides poll results at once, then after twelve seconds clears the timeout and submitted flags.
 */
package com.cynerix.ivs.player.ui

import kotlinx.coroutines.delay

internal suspend fun IVSPlayerActivity.resetPollResultsAfterDelay() {
    viewModel.pollResultsLive.value = false
    delay(12000)
    viewModel.pollTimeoutLive.value = false
    viewModel.pollSubmittedLive.value = false
}
