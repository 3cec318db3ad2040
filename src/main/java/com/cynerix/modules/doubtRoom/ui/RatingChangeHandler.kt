/*
 * Writes each new star rating straight into the view model's rating state, with no range check.
 */
package com.cynerix.modules.doubtRoom.ui

internal class RatingChangeHandler(private val activity: DoubtRoomActivity) : (Int) -> Unit {
	fun setRating(rating: Int) {
		activity.viewModel.rating.value = rating
	}

	override fun invoke(rating: Int) = setRating(rating)
}
