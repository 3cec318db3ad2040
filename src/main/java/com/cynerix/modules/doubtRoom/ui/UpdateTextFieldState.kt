/*
 * Callback that turns the free-text field on or off depending on whether selectedOptions contains
 * "Others". If it does, the field is enabled, and 300 ms later on the app's main Handler focus is
 * requested and submit is enabled only if reason text exists. Otherwise focus is cleared, the
 * field is disabled, its text is wiped, and submit is enabled only if some option is selected.
 */
package com.cynerix.modules.doubtRoom.ui

import android.os.Handler

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester

import com.cynerix.app.MainApp

class UpdateTextFieldState(
    private val activity: DoubtRoomActivity,
    private val isTextFieldEnabled: MutableState<Boolean>,
    private val focusManager: FocusManager,
    private val focusRequester: FocusRequester
) : () -> Unit {
    override fun invoke() {
        updateTextFieldState()
    }

    private fun updateTextFieldState() {
        if (activity.viewModel.selectedOptions.value.contains("Others")) {
            isTextFieldEnabled.value = true
            val handler: Handler = MainApp.getInstance().getMainHandler()
            // The post is queued rather than run at once, so focus is requested only after this
            // call has returned.
            handler.postDelayed({
                requestFocusAndRefresh(focusRequester, activity)
            }, 300)
        } else {
            focusManager.clearFocus()
            isTextFieldEnabled.value = false
            activity.viewModel.otherReasonText.value = ""
            activity.viewModel.isSubmitEnabled.value  = activity.viewModel.selectedOptions.value.isNotEmpty()
        }
    }

    private fun requestFocusAndRefresh(fr: FocusRequester, activity: DoubtRoomActivity) {
        fr.requestFocus()
        activity.viewModel.isSubmitEnabled.value  = activity.viewModel.otherReasonText.value.isNotEmpty()

    }
}
