package com.cynerix.ivs.chat.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cynerix.ivs.chat.repository.models.AskDoubtsMessagesResponse

object AskDoubtsMessagesDataFactory : () -> MutableLiveData<AskDoubtsMessagesResponse> {
    /**
     * Each invoke constructs a new MutableLiveData, so no instance is ever shared.
     */
    override fun invoke(): MutableLiveData<AskDoubtsMessagesResponse> = MutableLiveData()
}
