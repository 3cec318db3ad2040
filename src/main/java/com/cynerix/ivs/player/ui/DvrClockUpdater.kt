package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.formatTimer
import com.cynerix.ivs.common.uimodel.PlaybackProgress
import com.cynerix.app.R

private val IVSPlayerActivity.dvrClockUpdater: (PlaybackProgress) -> Unit
    get() = {
        if (isDVR) {
            // Runs only in DVR mode.
            binding.dvrControls.setDuration(it.progress.toInt())
            it.position?.let { progress ->
                binding.dvrControls.clockText.text = getString(
                    R.string.clock_template,
                    formatTimer((getViewModel().vodPlayer?.player?.duration ?: 0L) - progress.toLong())
                )
            }
        }
    }
