/*
 * Forwards poll data to the host player activity's submitPoll; if the host is another activity
 * type, the as? cast yields null and nothing is sent.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.player.entity.PollDataModel
import com.cynerix.ivs.player.ui.IVSPlayerActivity

class ChatFragmentObserveData15Action(private val fragment: ChatFragment) : suspend (PollDataModel) -> Unit {
    override suspend fun invoke(it: PollDataModel) {
        (fragment.requireActivity() as? IVSPlayerActivity)?.submitPoll(it)
    }
}
