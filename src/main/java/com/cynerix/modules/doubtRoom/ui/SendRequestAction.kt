package com.cynerix.modules.doubtRoom.ui

import androidx.lifecycle.viewModelScope
import feedback.DoubtRoomRequest
import kotlinx.coroutines.launch

class SendRequestAction(
    private val activity: DoubtRoomActivity,
) : () -> Unit {

    override fun invoke() {
        // Sends only the room id with false. With no room id, nothing is sent and no error is
        // shown.
        val request = DoubtRoomActivity.getDoubtRoomId(activity)?.let {
            DoubtRoomRequest(it, false)
        }
        if (request != null) {
            activity.viewModel.viewModelScope.launch {
                activity.viewModel.submitFeedback(true, request)
            }
        }
    }
}
