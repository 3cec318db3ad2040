package com.cynerix.ivs.chat.ui.viewmodel

import androidx.lifecycle.c0_2
import com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse

object HandOutDataFactory : () -> c0_2<HandoutMessagesResponse> {
    /**
     * Every call constructs a separate c0_2 for handout message responses.
     */
    override fun invoke(): c0_2<HandoutMessagesResponse> = c0_2()
}
