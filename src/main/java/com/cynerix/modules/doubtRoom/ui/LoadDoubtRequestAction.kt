package com.cynerix.modules.doubtRoom.ui

import kotlinx.coroutines.launch

import androidx.lifecycle.viewModelScope

import requests.DoubtRequestModel

class LoadDoubtRequestAction(private val activity: DoubtRoomActivity) : Function0<Unit> {
        override fun invoke() {
                // When doubtRequestId is null, nothing is fetched.
                val requestId = activity.doubtRequestId
                val doubtRequestModel = requestId?.let { reqId -> DoubtRequestModel(reqId.toInt(), true) }
                doubtRequestModel?.let { model ->
                        activity.viewModel.viewModelScope.launch {
                                activity.viewModel.fetchDoubtRequest(true, model)
                        }
                }
        }
}
