/*
 * Accepts user-blocked responses and discards them without any action.
 */
package com.cynerix.ivs.player.ui

import com.cynerix.ivs.chat.repository.models.UserBlockedResponse

private object UserBlockedHandler: (UserBlockedResponse)->Unit{
    override fun invoke(it: UserBlockedResponse) {}
}
