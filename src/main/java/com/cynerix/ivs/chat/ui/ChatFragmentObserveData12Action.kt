/*
 * Ignores the value and triggers back navigation on the host activity, but only if it is an
 * IVSPlayerActivity.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

class ChatFragmentObserveData12Action(private val fragment: ChatFragment) : suspend (Boolean) -> Unit {
    override suspend fun invoke(it: Boolean) {
        (fragment.requireActivity() as? IVSPlayerActivity)?.onBackPressed()
    }
}
