/*
 * Waits for the access check, shows the player child and attaches a live listener. It then loads
 * either the live stream by user id or a DVR recording, depending on the current live state.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.Configuration

private suspend fun IVSPlayerActivity.startPlaybackAfterAccessCheck() {
    checkAccessAsync()
    binding.I1.displayedChild = 1
    viewModel.attachLiveListener(viewModel.playerView?.getPlayer())
    // when live starts
    if (viewModel.liveStateLive.value == true) {
        viewModel.playerView?.setStreamInfo(viewModel.videoSizeLive.value)
        viewModel.userId?.let {
            viewModel.playerView?.loadLive(it, viewModel.liveStateLive.value)
        }
    } else {
        // when dvr starts..
        viewModel.vodPlayer?.setStreamInfo(viewModel.videoSizeLive.value)
        (viewModel.dvrMetaDataLive.value)?.let {
            // The DVR URL is the configured base URL with the master key appended. Nothing loads
            // when the metadata or the key is null.
            it.masterKey?.let { key ->
                viewModel.vodPlayer?.loadVod(
                    Configuration.playerConfig.dvrBaseUrl + key,
                    viewModel.liveStateLive.value
                )
            }
        }
    }
}
