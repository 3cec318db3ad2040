/*
 * While isTimerRunning is true, a tick disallows playback in the view model.
 */
package com.cynerix.ivs.player.ui

internal fun IVSPlayerActivity.timerTick() {
    if (isTimerRunning)
        viewModel.setPlaybackAllowed(isPlayBackAllowed = false)
}
