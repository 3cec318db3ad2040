/*
 * A plain, non-suspending function that hands each emitted chat message list to the fragment's
 * setChatItems.
 */
package com.cynerix.ivs.chat.ui

import com.cynerix.ivs.common.uimodel.ChatMessage

class ChatFragmentObserveData2Action(private val fragment: ChatFragment) : (ArrayList<ChatMessage>) -> Unit {
    override fun invoke(items: ArrayList<ChatMessage>) {
        fragment.setChatItems(items)
    }
}
