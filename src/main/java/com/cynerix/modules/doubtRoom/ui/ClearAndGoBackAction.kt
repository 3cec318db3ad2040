package com.cynerix.modules.doubtRoom.ui

internal class ClearAndGoBackAction(
	private val setShowDialog: (Boolean) -> Unit,
	private val activity: DoubtRoomActivity,
	private val goBackAction: () -> Unit,
) : () -> Unit {
	/**
	 * Same reset as ClearRatingStateAction, ending in goBackAction, which runs after the state is
	 * cleared.
	 */
	fun clearAndGoBack() {
		setShowDialog(false)
		activity.doubtRoomViewModel().selectedRatingOption().value = null
		activity.doubtRoomViewModel().selectedRating().value = 0
		activity.doubtRoomViewModel().isSubmitEnabled().value = false
		activity.doubtRoomViewModel().feedbackText().value = ""
		activity.doubtRoomViewModel().selectedReasons().value.clear()
		goBackAction()
	}

	override fun invoke() {
		clearAndGoBack()
	}
}
