/*
 * Orders chat messages with raised hands first by comparing negated flags, since false sorts
 * before true.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.common.uimodel.ChatMessage

class ChatMessageComparator : Comparator<ChatMessage> {
    override fun compare(o1: ChatMessage, o2: ChatMessage): Int {
        return compareValues(!o1.isHandRaised, !o2.isHandRaised)
    }
}
