/*
 * Calls setPipMode on the player activity with true for "Polls" and false for "NoPolls"; other
 * values are ignored.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

fun ChatFragment.handlePollMode(it: String) {
    if (it == "NoPolls") {
        (requireActivity() as? IVSPlayerActivity)?.setPipMode(false)
    } else if (it == "Polls") {
        (requireActivity() as? IVSPlayerActivity)?.setPipMode(true)
    }
}
