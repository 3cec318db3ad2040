package com.cynerix.modules.doubtRoom.ui

internal class ClearRatingStateAction(
	private val setShowDialog: (Boolean) -> Unit,
	private val activity: DoubtRoomActivity,
	private val skipAction: () -> Unit,
) : () -> Unit {

	/**
	 * Hides the dialog and resets rating, option, reasons and feedback before skipAction runs, so
	 * it sees cleared state.
	 */
	fun clearRatingState() {
		setShowDialog(false)
		activity.doubtRoomViewModel().selectedRatingOption().value = null
		activity.doubtRoomViewModel().selectedRating().value = 0
		activity.doubtRoomViewModel().isSubmitEnabled().value = false
		activity.doubtRoomViewModel().feedbackText().value = ""
		activity.doubtRoomViewModel().selectedReasons().value.clear()
		skipAction()
	}

	override fun invoke() {
		clearRatingState()
	}
}
