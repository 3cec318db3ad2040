/*
 * Posts a skipped rating for the activity's current chat room, doing nothing when chatRoomId is
 * null.
 */
package com.cynerix.modules.doubtRoom.ui

import kotlinx.coroutines.launch

import androidx.lifecycle.viewModelScope

import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest

class LoadDoubtRequestAction(private val activity: DoubtRoomActivity) : Function0<Unit> {
        override fun invoke() {
                val requestId = activity.chatRoomId
                val doubtRequestModel = requestId?.let { reqId -> DoubtRatingSubmitRequest(reqId, isSkipped = true) }
                // Launched in viewModelScope so the suspending post ends with the view model, and
                // invoke returns without waiting.
                doubtRequestModel?.let { model ->
                        activity.viewModel.viewModelScope.launch {
                                activity.viewModel.postDoubtRoomRating(true, model)
                        }
                }
        }
}
