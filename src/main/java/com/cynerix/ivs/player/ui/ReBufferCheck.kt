/*
 * Only with network available, listens for buffering and re-observes streaming metadata each time
 * buffering starts while binding is non-null.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.common.isNetworkAvailable

internal fun IVSPlayerActivity.reBufferCheck() {
    if (isNetworkAvailable())
        viewModel.playerView?.setOnBufferingChangedListener { isBuffering ->
            if (isBuffering && binding != null) observeStreamingMetaData()
        }
}
