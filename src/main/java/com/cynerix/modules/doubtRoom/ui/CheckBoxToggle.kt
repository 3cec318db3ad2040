/*
 * Flips one option's checked state outside the checkbox, updating the option, then the shared
 * state, then the activity.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import com.cynerix.modules.doubtRoom.ui.models.CheckOption

class CheckBoxToggle constructor(
    private val item: CheckOption,
    private val isChecked: MutableState<Boolean>,
    private val activity: DoubtRoomActivity,
    private val onChecked: () -> Unit
) {
    fun toggleChecked() {
        // This reads the old value, so it has to run before the flip below.
        item.isChecked = !isChecked.value
        isChecked.value = !isChecked.value
        activity.updateSelectedOption(isChecked.value, item, onChecked)
    }
}
