/*
 * Applies the value as fullscreen mode on the host player activity, then shows its ended state;
 * other host types are ignored.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

class ChatFragmentObserveData11Action(private val fragment: ChatFragment) : suspend (Boolean) -> Unit {
    override suspend fun invoke(it: Boolean) {
        (fragment.requireActivity() as? IVSPlayerActivity)?.setFullscreen(it)
        (fragment.requireActivity() as? IVSPlayerActivity)?.showEndedState()
    }
}
