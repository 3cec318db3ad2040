/*
 * Keeps the other-reason text field in step with the selected options. When "Others" is selected,
 * it enables the field and, after a delay, focuses it. Otherwise it drops focus, disables and
 * empties the field, and bases submit on whether any option is selected.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import com.cynerix.app.MainApp

class TextFieldEnabledUpdater(
    private val activity: DoubtRoomActivity,
    private val isTextFieldEnabled: MutableState<Boolean>,
    private val focusManager: FocusManager,
    private val focusRequester: FocusRequester
) {
    operator fun invoke() {
        updateTextFieldEnabled()
    }

    private fun updateTextFieldEnabled() {
        // The match is on the exact string "Others", so it must equal the value stored for that
        // option.
        if (activity.viewModel.selectedOptions.value.contains("Others")) {
            isTextFieldEnabled.value = true
            // Focus is requested on the app's handler 300 ms later, not at once, so the enable has
            // time to take effect first.
            MainApp.getInstance().getHandler()
                .postDelayed({ refocusTextField(focusRequester, activity) }, 300)
        } else {
            focusManager.clearFocus(false)
            isTextFieldEnabled.value = false
            activity.viewModel.otherReasonText.value = ""
            // For example, with one other option still selected, submit stays enabled; with none,
            // it is disabled.
            activity.viewModel.isSubmitEnabled.value = !activity.viewModel.selectedOptions.value.isEmpty()
        }
    }

    companion object {
        private fun refocusTextField(focusRequester: FocusRequester, activity: DoubtRoomActivity) {
            focusRequester.requestFocus()
            // With Others chosen, submit needs some reason text, so an empty box leaves submit
            // disabled.
            activity.viewModel.isSubmitEnabled.value = activity.viewModel.otherReasonText.value.isNotEmpty()
        }
    }
}
