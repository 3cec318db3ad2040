package com.cynerix.ivs.chat.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.cynerix.ivs.chat.repository.models.HandoutMessagesResponse

object HandOutDataFactory : () -> MutableLiveData<HandoutMessagesResponse> {
    /**
     * Every call constructs a separate MutableLiveData for handout message responses.
     */
    override fun invoke(): MutableLiveData<HandoutMessagesResponse> = MutableLiveData()
}
