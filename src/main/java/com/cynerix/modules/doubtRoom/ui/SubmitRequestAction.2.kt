package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import feedback.DoubtRoomRequest
import kotlinx.coroutines.launch
import com.cynerix.utils.MessageHelper

/**
 * Sends "yes" feedback with the resolved flag, rating and reasons. Does nothing while no option is
 * selected.
 */
class SubmitRequestAction(
    private val activity: DoubtRoomActivity,
    private val showYesDialog: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        if (activity.viewModel.selectedOptions.value.isNotEmpty()) {
            val list = ArrayList<String>()
            // "Others" is replaced by the text the user typed in
            list.addAll(activity.viewModel.selectedOptions.value.map {
                if (it.equals("Others", ignoreCase = true)) activity.viewModel.otherReasonText.value else it
            })
            val request = DoubtRoomActivity.getDoubtRoomId(activity)?.let {
                DoubtRoomRequest(
                    it,
                    true,
                    activity.viewModel.doubtResolved.value,
                    activity.viewModel.rating.value,
                    list
                )
            }
            if (request != null) {
                activity.viewModel.viewModelScope.launch {
                    activity.viewModel.submitFeedback(true, request)
                    // The dialog closes only after submitFeedback returns, because this runs
                    // inside the coroutine.
                    showYesDialog.value = false
                }
            } else {
                // Without a room id, the form is reset and an error is shown. The success path
                // leaves these fields as they are.
                activity.viewModel.doubtResolved.value = null
                activity.viewModel.otherReasonText.value = ""
                activity.viewModel.rating.value = 0
                activity.viewModel.showOtherInput.value = false
                activity.viewModel.selectedOptions.value.clear()
                showYesDialog.value = false
                MessageHelper.showToast(
                    MainApp.getInstance().applicationContext,
                    activity.getString(R.string.something_went_wrong)
                )
            }
        }
    }
}
