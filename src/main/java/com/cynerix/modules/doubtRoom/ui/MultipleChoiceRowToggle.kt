/*
 * Flips an option's checked state when its row is tapped, as an alternative to tapping the
 * checkbox.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import com.cynerix.modules.doubtRoom.ui.models.CheckOption

class MultipleChoiceRowToggle(
    private val item: CheckOption,
    private val isChecked: MutableState<Boolean>,
    private val activity: DoubtRoomActivity,
    private val onChecked: () -> Unit
) {
    operator fun invoke() {
        toggleChecked()
    }

    private fun toggleChecked() {
        // Written from the old value before the flip, so the item and the state end up equal; e.g.
        // false becomes true for both, and true is passed on.
        item.isChecked = !isChecked.value
        isChecked.value = !isChecked.value
        activity.updateSelectedOption(isChecked.value, item, onChecked)
    }
}
