/*
 * Sets the view model's hasMore state to true on every call.
 */
package com.cynerix.modules.doubtRoom.ui

class ShowDialogFlagAction(
    private val activity: DoubtRoomActivity,
) : () -> Unit {

    override fun invoke() {
        activity.viewModel.hasMore.value = true
    }
}
