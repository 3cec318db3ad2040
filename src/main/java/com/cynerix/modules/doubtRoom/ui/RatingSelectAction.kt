/*
 * Wraps one fixed rating, so invoking the object calls onRatingChanged with it; rating 4 always
 * reports 4.
 */
package com.cynerix.modules.doubtRoom.ui

/**
 * Action helper for rating selection.
 */
class RatingSelectAction(
    private val onRatingChanged: (Int) -> Unit,
    private val rating: Int
) : () -> Unit {
    fun selectRating() {
        onRatingChanged(rating)
    }

    override fun invoke() {
        selectRating()
    }
}
