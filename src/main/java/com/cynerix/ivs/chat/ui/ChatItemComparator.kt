package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.common.uimodel.ChatMessage

// Pinned messages sort before unpinned ones.
class ChatItemComparator<T> : Comparator<ChatMessage> {
    /**
     * Negation turns pinned into false, which compareValues orders before true.
     */
    override fun compare(a: ChatMessage, b: ChatMessage): Int = compareValues(!a.isPinned, !b.isPinned)
}
