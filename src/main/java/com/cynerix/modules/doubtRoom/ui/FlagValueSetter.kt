/*
 * Boolean callback that writes its argument into the view model's selectedRadioOption.
 */
package com.cynerix.modules.doubtRoom.ui

class FlagValueSetter(private val activity: DoubtRoomActivity) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        activity.viewModel.selectedRadioOption.value = it
    }
}
