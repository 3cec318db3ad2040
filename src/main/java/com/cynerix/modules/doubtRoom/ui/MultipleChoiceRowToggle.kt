package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import model.DoubtOption

class MultipleChoiceRowToggle(
    private val item: DoubtOption,
    private val isChecked: MutableState<Boolean>,
    private val activity: DoubtRoomActivity,
    private val onChecked: () -> Unit
) {
    operator fun invoke() {
        toggleChecked()
    }

    private fun toggleChecked() {
        // The option takes the negated value before the state flips, so both end up with the same
        // new value. Swapping these lines would write the old value.
        item.setChecked(!isChecked.value)
        isChecked.value = !isChecked.value
        DoubtRoomActivity.updateSelectedOption(activity, isChecked.value, item, onChecked)
    }
}
