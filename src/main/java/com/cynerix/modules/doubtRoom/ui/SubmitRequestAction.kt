/*
 * Builds rating requests for the activity's chatRoomId and launches them on the view model's
 * scope. SubmitRequestAction sends a request marked as skipped through submitRequestCoroutine.
 * SubmitYesRequestAction collects the selected options, radio choice and star rating, posts them
 * and then hides the yes dialog.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.MutableState
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest
import com.cynerix.utils.MessageHelper

class SubmitRequestAction(private val activity: DoubtRoomActivity) : () -> Unit {
    override fun invoke() {
        val chatRoomId = activity.chatRoomId
        // A null chatRoomId yields a null request, so nothing is launched and no message is shown.
        val request = chatRoomId?.let { DoubtRatingSubmitRequest(it, isSkipped = true) }
        if (request != null) {
            activity.viewModel.viewModelScope.launch {
                submitRequestCoroutine(activity.viewModel, request)
            }
        }
    }
}

class SubmitYesRequestAction(
    private val activity: DoubtRoomActivity,
    private val showYesDialog: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // With no option selected, invoke does nothing at all: nothing is posted and the dialog
        // stays open.
        if (activity.viewModel.selectedOptions.value.isNotEmpty()) {
            val list = ArrayList<String>()
            // "Others" is replaced by the text the user typed in
            list.addAll(activity.viewModel.selectedOptions.value.map {
                // The match ignores case, so selections ["Late reply", "others"] with typed text
                // "Audio issue" become ["Late reply", "Audio issue"].
                if (it.equals("Others", ignoreCase = true)) activity.viewModel.otherReasonText.value else it
            })
            val request = activity.chatRoomId?.let {
                DoubtRatingSubmitRequest(
                    it,
                    true,
                    activity.viewModel.selectedRadioOption.value,
                    activity.viewModel.rating.value,
                    list
                )
            }
            if (request != null) {
                activity.viewModel.viewModelScope.launch {
                    activity.viewModel.postDoubtRoomRating(false, request)
                    // The dialog closes only after the post returns, because this runs
                    // inside the coroutine.
                    showYesDialog.value = false
                }
            } else {
                // Without a chatRoomId, nothing is posted. The form values are cleared, the dialog
                // closes and a generic error message is shown.
                activity.viewModel.selectedRadioOption.value = null
                activity.viewModel.otherReasonText.value = ""
                activity.viewModel.rating.value = 0
                activity.viewModel.selectedOptions.value.clear()
                showYesDialog.value = false
                MessageHelper.show(
                    MainApp.getInstance().applicationContext,
                    activity.getString(R.string.something_went_wrong)
                )
            }
        }
    }
}
