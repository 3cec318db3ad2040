/*
 * Copies each emitted integer into the DVR seek bar's secondary progress.
 */
package com.cynerix.ivs.player.ui

import kotlinx.coroutines.flow.FlowCollector

internal val IVSPlayerActivity.secondaryProgressCollector: FlowCollector<Int>
    get() = FlowCollector {
        binding.dvrControls.seekBar.secondaryProgress = it
    }
