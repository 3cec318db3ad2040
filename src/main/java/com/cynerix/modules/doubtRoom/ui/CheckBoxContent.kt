/*
 * Draws a Material checkbox for one CheckOption, bound to a shared MutableState<Boolean>. A tap
 * writes the new value to the option's isChecked and to the shared state, then passes it to
 * activity.updateSelectedOption with onChecked. CheckBoxToggle runs the same three steps for a
 * toggle started elsewhere, so both paths keep the option and the state in step.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.cynerix.modules.doubtRoom.ui.models.CheckOption

/**
 * Draws the checkbox for one CheckOption. Each change updates the item, the shared isChecked state
 * and the activity together.
 */
class CheckBoxContent constructor(private val isChecked: MutableState<Boolean>, private val item: CheckOption,
                                  private val activity: DoubtRoomActivity,
                                  private val onChecked: () -> Unit
) {
    @Composable
    fun composeCheckBox() {
        // Because checked reads isChecked.value, the box redraws after either path changes the
        // shared state. The lambda parameter shadows the field, so the field has to be reached as
        // this.isChecked.
        Checkbox(
            modifier = Modifier
                .padding(
                    top = 5.dp,
                    end = 6.dp,
                    bottom = 5.dp,
                )
                .size(24.dp),
            checked = isChecked.value,
            onCheckedChange = { isChecked ->
                item.isChecked = isChecked
                this.isChecked.value = isChecked
                activity.updateSelectedOption(isChecked, item, onChecked)
            },
            colors = CheckboxDefaults.colors(
                checkedColor = colorResource(com.cynerix.app.R.color.doubt_room_fill_rating_color),
                uncheckedColor = colorResource(com.cynerix.app.R.color.rating_checkbox_color)
            )
        )
    }
}
