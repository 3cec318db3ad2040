/*
 * Sets the view model's selected radio option to true when invoked.
 */
package com.cynerix.modules.doubtRoom.ui

class MarkFlagSetAction(private val activity: DoubtRoomActivity) : Function0<Unit> {
        override fun invoke() {
                activity.viewModel.selectedRadioOption.value = true
        }
}
