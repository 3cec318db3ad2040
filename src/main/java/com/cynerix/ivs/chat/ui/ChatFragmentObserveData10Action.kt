/*
 * On a true value, posts a "Joined" status and starts the user-joined sync; a false value does
 * nothing.
 */
package com.cynerix.ivs.chat.ui

class ChatFragmentObserveData10Action(private val fragment: ChatFragment) : suspend (Boolean) -> Unit {
    override suspend fun invoke(value: Boolean) {
        if (value) {
            fragment.viewModel.postStatus("Joined")
            fragment.viewModel.syncUserJoined().observe(fragment.viewLifecycleOwner) { }
        }
    }
}
