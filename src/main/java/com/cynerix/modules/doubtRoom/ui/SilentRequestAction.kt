package com.cynerix.modules.doubtRoom.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest

class SilentRequestAction(
    private val activity: DoubtRoomActivity
) : () -> Unit {
    override fun invoke() = sendSilentRequest()

    /**
     * Sends a skipped rating of the room. It does nothing when no room id is
     * known.
     */
    fun sendSilentRequest() {
        activity.chatRoomId?.let { id ->
            val request = DoubtRatingSubmitRequest(id, isSkipped = true)
            activity.viewModel.viewModelScope.launch {
                activity.viewModel.postDoubtRoomRating(true, request)
            }
        }
    }
}
