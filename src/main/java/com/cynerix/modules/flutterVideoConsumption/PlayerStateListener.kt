/*
 * Registers for ExoPlayer state changes but takes no action on them.
 */
package com.cynerix.modules.flutterVideoConsumption

import com.google.android.exoplayer2.Player

class PlayerStateListener : Player.Listener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
    }
}
