package com.cynerix.ivs.chat.ui.viewmodel

import androidx.lifecycle.c0_2
import com.cynerix.ivs.chat.repository.models.AskDoubtsMessagesResponse

object AskDoubtsMessagesDataFactory : () -> c0_2<AskDoubtsMessagesResponse> {
    /**
     * Each invoke constructs a new c0_2, so no instance is ever shared.
     */
    override fun invoke(): c0_2<AskDoubtsMessagesResponse> = c0_2()
}
