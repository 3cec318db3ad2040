package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.Configuration

private fun IVSPlayerActivity.autoSelectQuality() {
    // Runs only when no quality label is set yet and an error is present.
    if (getViewModel().qualityLabelLive.value == null && getViewModel().errorLive.value != null) {
        if (Configuration.isBannerVisible) {
            // Does nothing once the binding has been cleared.
            _binding?.let {
                getViewModel().playerView?.applyAutoQuality()
                getViewModel().qualityLabelLive.value = "Auto"
            }
        }
    }
}
