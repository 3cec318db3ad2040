/*
 * Int callback that writes its argument into the view model's rating.
 */
package com.cynerix.modules.doubtRoom.ui

class RatingValueSetter(private val activity: DoubtRoomActivity) : (Int) -> Unit {
    override fun invoke(it: Int) {
        activity.viewModel.rating.value = it
    }
}
