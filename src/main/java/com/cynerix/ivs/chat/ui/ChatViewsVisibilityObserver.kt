package com.cynerix.ivs.chat.ui

import android.view.View

internal class ChatViewsVisibilityObserver(private val fragment: ChatFragment) {
    fun setChatViewsVisible(isShouldVisible: Boolean) {
        fragment.binding.chatBottomBar.visibility = if (isShouldVisible) View.VISIBLE
        else View.GONE
        fragment.binding.sendButton.visibility = if (isShouldVisible) View.VISIBLE
        else View.GONE
    }
}
