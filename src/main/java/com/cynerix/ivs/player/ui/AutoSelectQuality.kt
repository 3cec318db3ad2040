/*
 * Switches the player to automatic quality after a playback error, but only when no quality was
 * chosen and the banner is visible.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.Configuration

internal fun IVSPlayerActivity.autoSelectQuality() {
    if (viewModel.selectedQuality.value == null && viewModel.playerError.value != null) {
        if (Configuration.isBannerVisible) {
            viewModel.playerView?.applyAutoQuality()
            viewModel.selectedQuality.value = "Auto"
        }
    }
}
