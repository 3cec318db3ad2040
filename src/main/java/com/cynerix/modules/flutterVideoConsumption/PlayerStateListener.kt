package com.cynerix.modules.flutterVideoConsumption

import com.google.android.exoplayer2.h3_2

class PlayerStateListener : h3_2.d_2 {
    /**
     * Empty on purpose: both arguments are ignored on every call.
     */
    override fun G3(playWhenReady: Boolean, playbackState: Int) {
    }
}
