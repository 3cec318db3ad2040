package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import kotlinx.coroutines.launch
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest
import com.cynerix.utils.MessageHelper

class SubmitNoDialogAction(
    private val activity: DoubtRoomActivity,
    private val showNoDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = submitNoDialogRequest()

    /**
     * Sends the no rating with the selected reasons. It does nothing while no reason is selected.
     */
    fun submitNoDialogRequest() {
        val viewModel = activity.viewModel

        if (viewModel.selectedOptions.value.isNotEmpty()) {
            val topicNameList = mutableListOf<String>()
            val topics = viewModel.selectedOptions.value
            // "Others" is replaced by the free-text reason, as in SubmitDoubtAction.
            topicNameList.addAll(topics.map {
                if (it.equals("Others", ignoreCase = true)) {
                    viewModel.otherReasonText.value
                } else {
                    it
                }
            })

            val request = activity.chatRoomId?.let { id ->
                DoubtRatingSubmitRequest(
                    chatRoomId = id,
                    isDoubtAsked = false,
                    reasons = topicNameList
                )
            }

            if (request != null) {
                viewModel.viewModelScope.launch {
                    activity.viewModel.postDoubtRoomRating(false, request)
                }
            } else {
                MessageHelper.show(
                    MainApp.getInstance().applicationContext,
                    activity.getString(R.string.something_went_wrong)
                )
            }

            // Unlike the yes path, this resets the form and closes the dialog whether or not a
            // request was sent. topicNameList is a separate list, so clearing selectedOptions does
            // not alter the request built above.
            viewModel.otherReasonText.value = ""
            viewModel.isSubmitEnabled.value = false
            viewModel.selectedOptions.value.clear()
            showNoDialog.value = false
        }
    }
}
