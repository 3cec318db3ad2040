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

	/**
	 * The free-text field is enabled only while "Others" is among the selected reasons.
	 */
	fun updateTextFieldState() {
		val isOthersSelected = activity.doubtRoomViewModel().selectedReasons().value.contains("Others")

		if (isOthersSelected) {
			isTextFieldEnabled.value = true
			// Focus is requested once the field has had time to become enabled
			MainApp.getInstance().getMainHandler().postDelayed({
				requestFocusAndUpdateState(focusRequester, activity)
			}, 300L)
		} else {
			// Otherwise focus is dropped, the field disabled and typed feedback discarded, so
			// submit needs only one selected reason.
			focusManager.clearFocus(false)
			isTextFieldEnabled.value = false
			activity.doubtRoomViewModel().feedbackText().value = ""
			activity.doubtRoomViewModel().isSubmitEnabled().value = activity.doubtRoomViewModel().selectedReasons().value.isNotEmpty()
		}
	}

	private fun requestFocusAndUpdateState(
		focusRequester: FocusRequester,
		activity: DoubtRoomActivity,
	) {
		focusRequester.requestFocus()
		// With "Others" selected, submit also needs non-empty feedback text.
		activity.doubtRoomViewModel().isSubmitEnabled().value =
			activity.doubtRoomViewModel().feedbackText().value.isNotEmpty()
	}

	override fun invoke() {
		updateTextFieldState()
	}
}
