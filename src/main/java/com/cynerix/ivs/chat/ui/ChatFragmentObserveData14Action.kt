/*
 * Forwards the Boolean to the host player activity's bookmark event; the call is skipped when the
 * host is another activity.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

class ChatFragmentObserveData14Action(private val fragment: ChatFragment) : suspend (Boolean) -> Unit {
    override suspend fun invoke(it: Boolean) {
        (fragment.requireActivity() as? IVSPlayerActivity)?.sendBookmarkEvent(it)
    }
}
