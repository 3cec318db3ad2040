/*
 * Passes the string to the host player activity's class-extended dialog; other host activity types
 * are ignored.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

class ChatFragmentObserveData18Action(private val fragment: ChatFragment) : suspend (String) -> Unit {
    override suspend fun invoke(it: String) {
        (fragment.requireActivity() as? IVSPlayerActivity)?.showClassExtendedDialog(it)
    }
}
