/*
 * Sets up the VOD player for a DVR recording: it attaches the recorded listener, passes the stream
 * info, and loads the DVR base URL plus masterKey when a key is present. A missing duration, or
 * one under 30, starts polling so that later metadata can update it. autoQualityLive becomes true
 * only for a duration of 30 or more on a class that is not collapsed. Seek bar max, start time and
 * the quality selector are then set only if no bookmarks exist.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.isCollapsed
import com.cynerix.ivs.player.networking.DVRMetadataResponse

internal fun IVSPlayerActivity.updateDvrState(dvrMetadata: DVRMetadataResponse?) {
    viewModel.apply {
        attachRecordedListener(vodPlayer?.getPlayer())
        vodPlayer?.setStreamInfo(videoSize.value)
        val streamingMetadata = streamingLiveData.value
        // Null when metadata is missing, and only true counts as collapsed below.
        val isBroadcastCollapsed = streamingMetadata?.classMetaData?.isRestarted?.isCollapsed()
        if (dvrMetadata?.masterKey != null) {
            if (dvrMetadata.playlistDuration == null || dvrMetadata.playlistDuration!! < 30) {
                //Polling dvr metadata to update playlistDuration
                viewModel.pollTimer.start()
            }
            vodPlayer?.load(Configuration.playerConfig.dvrBaseUrl + dvrMetadata.masterKey,
                isLive.value)
            binding.dvrControls.setDuration(1000)
            viewModel.autoQualityLive.value =
                (dvrMetadata.playlistDuration != null && dvrMetadata.playlistDuration!! >= 30) &&
                        isBroadcastCollapsed != true
            if (viewModel.autoQualityLive.value == true) {
                // Only when no key moments (bookmarks) are available
                val bookmarksResponse = viewModel.bookmarksLiveData.value
                if (bookmarksResponse?.bookmarksDataList.isNullOrEmpty()) {
                    viewModel.seekBarMax = dvrMetadata.playlistDuration ?: 0
                    viewModel.classStartTime = System.currentTimeMillis()
                    updateQualitySelector()
                }
            }
        } else {
            viewModel.autoQualityLive.value = false
            // Without a key, polling starts unless the broadcast is collapsed, so a null flag
            // still polls.
            if (isBroadcastCollapsed != true) {
                viewModel.pollTimer.start()
            }
        }
    }
}
