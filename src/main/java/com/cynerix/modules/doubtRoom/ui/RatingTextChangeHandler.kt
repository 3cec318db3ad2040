package com.cynerix.modules.doubtRoom.ui

internal class RatingTextChangeHandler(private val activity: DoubtRoomActivity) : (String) -> Unit {
	fun onTextChanged(text: String) {
		// A lone space is not stored; other input is capped at 500 characters
		if (text.length < 2 && text.equals(" ", ignoreCase = true)) {
			text.trim()
		} else {
			// take(500) truncates, so a 600-character paste keeps the first 500.
			activity.viewModel.otherReasonText.value = text.take(500)
		}
		// Submit follows the stored text, not the raw input.
		activity.viewModel.isSubmitEnabled.value =
			activity.viewModel.otherReasonText.value.isNotEmpty()
	}

	override fun invoke(text: String) = onTextChanged(text)
}
