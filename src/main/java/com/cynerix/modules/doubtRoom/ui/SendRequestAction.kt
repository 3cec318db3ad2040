package com.cynerix.modules.doubtRoom.ui

import androidx.lifecycle.viewModelScope
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest
import kotlinx.coroutines.launch

class SendRequestAction(
    private val activity: DoubtRoomActivity,
) : () -> Unit {

    override fun invoke() {
        // Sends a skipped rating of the room. With no room id, nothing is sent and no error is
        // shown.
        val request = activity.chatRoomId?.let {
            DoubtRatingSubmitRequest(it, isSkipped = true)
        }
        if (request != null) {
            activity.viewModel.viewModelScope.launch {
                activity.viewModel.postDoubtRoomRating(true, request)
            }
        }
    }
}
