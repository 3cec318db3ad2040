/*
 * Starts the poll timer when the metadata or its playlist duration is missing, or when the
 * duration is under 30, e.g. 12.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.player.networking.DVRMetadataResponse

internal val IVSPlayerActivity.dvrMetadataListener: (DVRMetadataResponse?) -> Unit
    get() = {
        if (it?.playlistDuration == null || it.playlistDuration!! < 30) {
            viewModel.pollTimer.start()
        }
    }
