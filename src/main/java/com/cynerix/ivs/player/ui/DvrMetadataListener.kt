package com.cynerix.ivs.player.ui

import com.cynerix.ivs.player.networking.DVRMetadataResponse

private val IVSPlayerActivity.dvrMetadataListener: (DVRMetadataResponse?) -> Unit
    get() = {
        if (it?.playlistDuration == null || it.playlistDuration!! < 30) {
            getViewModel().pollTimer.start()
        }
    }
