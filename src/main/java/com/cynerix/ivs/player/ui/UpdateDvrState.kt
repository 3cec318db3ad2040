package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.Configuration
import com.cynerix.ivs.common.isCollapsed
import com.cynerix.ivs.player.networking.DVRMetadataResponse

private fun IVSPlayerActivity.updateDvrState(dvrMetadata: DVRMetadataResponse?) {
    getViewModel().apply {
        attachRecordedListener(vodPlayer?.player)
        vodPlayer?.setStreamInfo(videoSizeLive.value)
        val streamingMetadata = streamingMetaDataLive.value
        val isBroadcastCollapsed = streamingMetadata?.classMetaData?.isRestarted?.isCollapsed()
        // Without a master key no DVR playlist is loaded.
        if (dvrMetadata?.masterKey != null) {
            if (dvrMetadata.playlistDuration == null || dvrMetadata.playlistDuration!! < 30) {
                //Polling dvr metadata to update playlistDuration
                getViewModel().pollTimer.start()
            }
            vodPlayer?.load(Configuration.playerConfig.dvrBaseUrl + dvrMetadata.masterKey,
                liveStateLive.value)
            binding.dvrControls.setDuration(1000)
            // Auto quality needs duration of at least 30 and a broadcast not collapsed; null
            // collapse state counts as not collapsed.
            getViewModel().autoQualityLive.value =
                (dvrMetadata.playlistDuration != null && dvrMetadata.playlistDuration!! >= 30) &&
                        isBroadcastCollapsed != true
            if (getViewModel().autoQualityLive.value == true) {
                // Only when no key moments (bookmarks) are available
                val bookmarksResponse = getViewModel().observeBookmarks().value
                // A null response and an empty list both count as no bookmarks.
                if (bookmarksResponse?.bookmarksDataList.isNullOrEmpty()) {
                    // Duration is non-null here, so the 0 fallback is never used.
                    getViewModel().setQualityIndex(dvrMetadata.playlistDuration ?: 0)
                    getViewModel().setLatencyStart(System.currentTimeMillis())
                    updateQualitySelector()
                }
            }
        } else {
            getViewModel().autoQualityLive.value = false
            // Polling also starts when collapse state is null.
            if (isBroadcastCollapsed != true) {
                getViewModel().pollTimer.start()
            }
        }
    }
}
