package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import choices.ChoiceItem

class CheckBoxToggle constructor(
    private val item: ChoiceItem,
    private val isChecked: MutableState<Boolean>,
    private val activity: DoubtRoomActivity,
    private val onChecked: () -> Unit
) {
    fun toggleChecked() {
        // The item is set to the negated value before the state flips. Swapping these two lines
        // would give the item the old value.
        item.setChecked(!isChecked.value)
        isChecked.value = !isChecked.value
        activity.onChoiceChecked(isChecked.value, item, onChecked)
    }
}
