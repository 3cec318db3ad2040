/*
 * Forwards the camera position to the activity when it is an IVSPlayerActivity; otherwise nothing
 * happens.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

fun ChatFragment.handleStageCamera(it: String) {
    (requireActivity() as? IVSPlayerActivity)?.setStagesCameraPosition(it)
}
