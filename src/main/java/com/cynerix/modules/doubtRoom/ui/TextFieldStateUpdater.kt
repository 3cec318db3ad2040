/*
 * Keeps the reason text field in step with the chosen options. When the options contain the exact
 * string "Others", it enables the field and focuses it after a delay. Otherwise it clears focus,
 * disables the field and empties its text. In both cases it recomputes whether submit is allowed.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import com.cynerix.app.MainApp

internal class TextFieldStateUpdater(
	private val activity: DoubtRoomActivity,
	private val isTextFieldEnabled: MutableState<Boolean>,
	private val focusManager: FocusManager,
	private val focusRequester: FocusRequester,
) : () -> Unit {

	fun updateTextFieldState() {
		val isOthersSelected = activity.viewModel.selectedOptions.value.contains("Others")

		if (isOthersSelected) {
			isTextFieldEnabled.value = true
			// Focus is requested once the field has had time to become enabled
			MainApp.getInstance().getMainHandler().postDelayed({
				requestFocusAndUpdateState(focusRequester, activity)
			}, 300L)
		} else {
			focusManager.clearFocus(false)
			isTextFieldEnabled.value = false
			activity.viewModel.otherReasonText.value = ""
			// For example, options {"A"} enable submit, and an empty set disables it.
			activity.viewModel.isSubmitEnabled.value = activity.viewModel.selectedOptions.value.isNotEmpty()
		}
	}

	private fun requestFocusAndUpdateState(
		focusRequester: FocusRequester,
		activity: DoubtRoomActivity,
	) {
		focusRequester.requestFocus()
		// With Others chosen, submit needs typed reason text.
		activity.viewModel.isSubmitEnabled.value =
			activity.viewModel.otherReasonText.value.isNotEmpty()
	}

	override fun invoke() {
		updateTextFieldState()
	}
}
