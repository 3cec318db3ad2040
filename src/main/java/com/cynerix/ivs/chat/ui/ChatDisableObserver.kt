package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.common.hideKeyboard
import com.cynerix.ivs.common.setVisibleOrGone
import com.cynerix.ivs.player.ui.IVSPlayerActivity
import com.cynerix.app.R

internal class ChatDisableObserver(private val fragment: ChatFragment) {
    fun updateChatEnabled(isEnabled: Boolean) {
        (fragment.requireActivity() as? IVSPlayerActivity)
            ?.updateClassFlags(
                fragment.viewModel.isChatEnabled,
                fragment.viewModel.isPrivateChat
            )

        if (fragment.viewModel.isDoubtsSection) return

        if (!isEnabled) {
            fragment.hideKeyboard()
            fragment.binding.etMessage.text.clear()
        }
        fragment.binding.chatDisableBG.setVisibleOrGone(!isEnabled)
        fragment.binding.etMessage.hint = fragment.getString(
            if (!isEnabled) R.string.teacher_turned_off_chats
            else R.string.hint_send_message
        )
    }
}
