package com.cynerix.modules.doubtRoom.ui

/**
 * Writes the chosen rating straight to the view model's selectedRating, with no range check.
 */
internal class RatingChangeHandler(private val activity: DoubtRoomActivity) : (Int) -> Unit {
	fun setRating(i: Int) {
		activity.viewModel.rating.value = i
	}

	override fun invoke(p1: Int) = setRating(p1)
}
