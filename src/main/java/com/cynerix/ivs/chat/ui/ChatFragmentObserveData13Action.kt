/*
 * Ignores the value and shows the host player activity's logout dialog; other host activity types
 * are skipped.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

class ChatFragmentObserveData13Action(private val fragment: ChatFragment) : suspend (Boolean) -> Unit {
    override suspend fun invoke(it: Boolean) {
        (fragment.requireActivity() as? IVSPlayerActivity)?.showLogoutDialog()
    }
}
