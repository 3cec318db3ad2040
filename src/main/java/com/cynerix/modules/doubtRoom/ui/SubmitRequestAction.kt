package com.cynerix.modules.doubtRoom.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import rating.RatingRequest

class SubmitRequestAction(private val activity: DoubtRoomActivity) : () -> Unit {
    override fun invoke() {
        val chatRoomId = activity.chatRoomId
        // A null chatRoomId yields no request, and then nothing is launched.
        val request = chatRoomId?.let { RatingRequest(it.toInt(), true) }
        if (request != null) {
            // Runs in viewModelScope, which is cancelled when the view model is cleared.
            activity.viewModel.viewModelScope.launch {
                submitRequestCoroutine(activity.viewModel, request)
            }
        }
    }
}
