/*
 * A no-argument callback that only sets the view model's isNoRatingSelected state to true.
 */
package com.cynerix.modules.doubtRoom.ui

class SetFlagTrueAction(
    private val activity: DoubtRoomActivity
) : () -> Unit {
    override fun invoke() = setFlagTrue()

    fun setFlagTrue() {
        activity.viewModel.isNoRatingSelected.value = true
    }
}
