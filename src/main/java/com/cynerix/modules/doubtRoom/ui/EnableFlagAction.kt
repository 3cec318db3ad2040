/*
 * Invoked with no arguments, this sets the view model's hasMore flag to true.
 */
package com.cynerix.modules.doubtRoom.ui

class EnableFlagAction(private val activity: DoubtRoomActivity) : () -> Unit {
    override fun invoke() {
        activity.viewModel.hasMore.value = true
    }
}
