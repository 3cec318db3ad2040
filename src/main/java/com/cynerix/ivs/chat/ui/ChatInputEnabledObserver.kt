package com.cynerix.ivs.chat.ui

internal class ChatInputEnabledObserver(private val fragment: ChatFragment) {
    fun setInputEnabled(isEnabled: Boolean) {
        fragment.binding.sendButton.isEnabled = isEnabled
    }
}
