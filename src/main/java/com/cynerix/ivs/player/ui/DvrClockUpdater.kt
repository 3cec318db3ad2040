package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.formatTimer
import com.cynerix.ivs.common.uimodel.PlaybackProgress
import com.cynerix.app.R

internal val IVSPlayerActivity.dvrClockUpdater: (PlaybackProgress) -> Unit
    get() = {
        if (isDVR) {
            // Runs only in DVR mode.
            binding.dvrControls.setDuration(it.progress.toInt())
            // The time behind live: what is left of the recording after the played position.
            if (it.remainingMs > 0L) {
                binding.dvrControls.clockText.text = getString(R.string.clock_template, it.remainingMs.formatTimer())
            }
        }
    }
