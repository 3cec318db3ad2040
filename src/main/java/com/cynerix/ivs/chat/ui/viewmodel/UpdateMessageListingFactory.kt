package com.cynerix.ivs.chat.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cynerix.ivs.chat.ui.ChatFragment

object UpdateMessageListingFactory : () -> MutableLiveData<ChatFragment.Companion.MessageListing> {
    /**
     * Each invocation yields a new MutableLiveData typed to MessageListing, never a cached one.
     */
    override fun invoke(): MutableLiveData<ChatFragment.Companion.MessageListing> = MutableLiveData()
}
