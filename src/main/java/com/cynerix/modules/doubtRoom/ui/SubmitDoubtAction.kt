package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import kotlinx.coroutines.launch
import request.DoubtRoomRequest
import toast.Toaster

/**
 * Submits the help-wanted doubt request. It does nothing while no topic is selected.
 */
class SubmitDoubtAction(
    private val activity: DoubtRoomActivity,
    private val showYesDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = submitDoubtQuestion()

    fun submitDoubtQuestion() {
        val viewModel = activity.viewModel

        if (viewModel.selectedTopics.value.isNotEmpty()) {
            val topicNameList = mutableListOf<String>()
            val topics = viewModel.selectedTopics.value
            // An "Others" topic, matched ignoring case, is sent as the user's free-text topic
            // instead.
            topicNameList.addAll(topics.map {
                if (it.equals("Others", ignoreCase = true)) {
                    viewModel.otherTopic.value
                } else {
                    it
                }
            })

            // With no selected id the request is null, and the else branch resets the whole form.
            val request = DoubtRoomActivity.getSelectedId(activity)?.let { id ->
                DoubtRoomRequest(
                    id = id,
                    wantsHelp = true,
                    needHelpFlag = viewModel.selectedFlag.value,
                    doubtCount = viewModel.selectedCount.value,
                    topics = topicNameList
                )
            }

            if (request != null) {
                viewModel.viewModelScope.launch {
                    activity.submitRequest(request, showYesDialog)
                }
            } else {
                // On failure every form field is cleared and the dialog closes before the generic
                // error toast, so the user starts over.
                viewModel.selectedFlag.value = null
                viewModel.otherTopic.value = ""
                viewModel.selectedCount.value = 0
                viewModel.isSubmitting.value = false
                viewModel.selectedTopics.value.clear()
                showYesDialog.value = false
                Toaster.show(
                    MainApp.instance.applicationContext,
                    activity.getString(R.string.something_went_wrong)
                )
            }
        }
    }
}
