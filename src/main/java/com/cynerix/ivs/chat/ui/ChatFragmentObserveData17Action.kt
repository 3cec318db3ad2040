/*
 * Passes the string to the host player activity to display the extended poll time; other hosts are
 * ignored.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

class ChatFragmentObserveData17Action(private val fragment: ChatFragment) : suspend (String) -> Unit {
    override suspend fun invoke(it: String) {
        (fragment.requireActivity() as? IVSPlayerActivity)?.showExtendedPollTime(it)
    }
}
