package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import kotlinx.coroutines.launch
import request.DoubtRoomRequest
import toast.Toaster

class SubmitNoDialogAction(
    private val activity: DoubtRoomActivity,
    private val showNoDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = submitNoDialogRequest()

    /**
     * Sends the selected topics with wantsHelp false. It does nothing while no topic is selected.
     */
    fun submitNoDialogRequest() {
        val viewModel = activity.viewModel

        if (viewModel.selectedTopics.value.isNotEmpty()) {
            val topicNameList = mutableListOf<String>()
            val topics = viewModel.selectedTopics.value
            // "Others" is replaced by the free-text topic, as in SubmitDoubtAction.
            topicNameList.addAll(topics.map {
                if (it.equals("Others", ignoreCase = true)) {
                    viewModel.otherTopic.value
                } else {
                    it
                }
            })

            val request = DoubtRoomActivity.getSelectedId(activity)?.let { id ->
                DoubtRoomRequest(
                    id = id,
                    wantsHelp = false,
                    topics = topicNameList
                )
            }

            if (request != null) {
                viewModel.viewModelScope.launch {
                    activity.viewModel.sendRequest(false, request)
                }
            } else {
                Toaster.show(
                    MainApp.instance.applicationContext,
                    activity.getString(R.string.something_went_wrong)
                )
            }

            // Unlike the help path, this resets the form and closes the dialog whether or not a
            // request was sent. topicNameList is a separate list, so clearing selectedTopics does
            // not alter the request built above.
            viewModel.otherTopic.value = ""
            viewModel.isSubmitting.value = false
            viewModel.selectedTopics.value.clear()
            showNoDialog.value = false
        }
    }
}
