/*
 * Closes the dialog, resets every rating field on the view model to an empty default, then runs
 * the go-back callback; it also serves as a no-argument function.
 */
package com.cynerix.modules.doubtRoom.ui

internal class ClearAndGoBackAction(
	private val setShowDialog: (Boolean) -> Unit,
	private val activity: DoubtRoomActivity,
	private val goBackAction: () -> Unit,
) : () -> Unit {
	fun clearAndGoBack() {
		setShowDialog(false)
		activity.viewModel.selectedRadioOption.value = null
		activity.viewModel.rating.value = 0
		activity.viewModel.isSubmitEnabled.value = false
		activity.viewModel.otherReasonText.value = ""
		activity.viewModel.selectedOptions.value.clear()
		goBackAction()
	}

	override fun invoke() {
		clearAndGoBack()
	}
}
