/*
 * Hides the dialog and resets the selected option, rating, submit flag, reason text and chosen
 * options on the view model. It then calls the skip callback and serves as a plain function.
 */
package com.cynerix.modules.doubtRoom.ui

internal class ClearRatingStateAction(
	private val setShowDialog: (Boolean) -> Unit,
	private val activity: DoubtRoomActivity,
	private val skipAction: () -> Unit,
) : () -> Unit {

	fun clearRatingState() {
		setShowDialog(false)
		activity.viewModel.selectedRadioOption.value = null
		activity.viewModel.rating.value = 0
		activity.viewModel.isSubmitEnabled.value = false
		activity.viewModel.otherReasonText.value = ""
		activity.viewModel.selectedOptions.value.clear()
		skipAction()
	}

	override fun invoke() {
		clearRatingState()
	}
}
