package com.cynerix.modules.doubtRoom.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import request.DoubtRoomRequest

class SilentRequestAction(
    private val activity: DoubtRoomActivity
) : () -> Unit {
    override fun invoke() = sendSilentRequest()

    /**
     * Sends a request with only the id and wantsHelp false. It does nothing when no id is
     * selected.
     */
    fun sendSilentRequest() {
        DoubtRoomActivity.getSelectedId(activity)?.let { id ->
            val request = DoubtRoomRequest(id, wantsHelp = false)
            activity.viewModel.viewModelScope.launch {
                activity.viewModel.sendRequest(true, request)
            }
        }
    }
}
