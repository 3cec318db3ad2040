/*
 * Unpacks the pair into the host activity's stage role update in swapped order, so ("x", true)
 * becomes updateStageParticipantRole(true, "x").
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.ui.IVSPlayerActivity

class ChatFragmentObserveData19Action(private val fragment: ChatFragment) : suspend (Pair<String, Boolean>) -> Unit {
    override suspend fun invoke(it: Pair<String, Boolean>) {
        (fragment.requireActivity() as? IVSPlayerActivity)?.updateStageParticipantRole(it.second, it.first)
    }
}
