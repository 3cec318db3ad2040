/*
 * Submits a non-skipped rating with the user's selected reasons for the current room, then clears
 * the reason text, the selection and the no dialog flag.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest
import kotlinx.coroutines.launch
import com.cynerix.utils.MessageHelper

class SubmitRequestAndResetAction(
    private val activity: DoubtRoomActivity,
    private val showNoDialog: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // With no selection, nothing happens and the dialog stays open.
        if (activity.viewModel.selectedOptions.value.isNotEmpty()) {
            val list = ArrayList<String>()
            // "Others" is replaced by the text the user typed in
            list.addAll(activity.viewModel.selectedOptions.value.map {
                if (it.equals("Others", ignoreCase = true)) activity.viewModel.otherReasonText.value else it
            })
            // chatRoomId is set when a room is opened from an item tap; if it is null, a generic
            // error is shown instead of sending.
            val request = activity.chatRoomId?.let {
                DoubtRatingSubmitRequest(it, false, reasons = list)
            }
            if (request != null) {
                activity.viewModel.viewModelScope.launch {
                    activity.viewModel.postDoubtRoomRating(false, request)
                }
            } else {
                MessageHelper.show(
                    MainApp.getInstance().applicationContext,
                    activity.getString(R.string.something_went_wrong)
                )
            }
            // The reset runs even when nothing was sent, and the request is safe from it because
            // it holds its own copied list.
            activity.viewModel.otherReasonText.value = ""
            activity.viewModel.selectedOptions.value.clear()
            showNoDialog.value = false
        }
    }
}
