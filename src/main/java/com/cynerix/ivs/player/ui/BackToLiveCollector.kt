/*
 * Builds a collector for behind-live flags that refreshes the DVR seek bar and the live indicators
 * on each emission.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.animateFade
import kotlinx.coroutines.flow.FlowCollector

internal val IVSPlayerActivity.backToLiveCollector: FlowCollector<Boolean>
    get() = FlowCollector {
        binding.dvrControls.apply {
            seekBar.secondaryProgress = seekBar.progress
            setBehindLive(it)
            setLiveIndicator(it)
            // The flag is true only when playback is not behind live and isLive is exactly false,
            // not null.
            binding.dvrControls.backToLive.animateFade(
                !it && viewModel.isLive.value == false
            )
        }
    }
