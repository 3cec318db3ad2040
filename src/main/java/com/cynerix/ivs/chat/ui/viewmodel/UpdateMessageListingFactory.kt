package com.cynerix.ivs.chat.ui.viewmodel

import androidx.lifecycle.c0_2
import com.cynerix.ivs.chat.ui.ChatFragment

object UpdateMessageListingFactory : () -> c0_2<ChatFragment.Companion.MessageListing> {
    /**
     * Each invocation yields a new c0_2 typed to MessageListing, never a cached one.
     */
    override fun invoke(): c0_2<ChatFragment.Companion.MessageListing> = c0_2()
}
