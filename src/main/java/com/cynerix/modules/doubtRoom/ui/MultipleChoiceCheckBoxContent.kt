/*
 * Draws one 24 by 24 dp checkbox for a single answer option. Its checked state comes from a shared
 * MutableState. On each change, it writes the new state to the option model and to that shared
 * state, then hands off to the activity with the onChecked callback.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.cynerix.app.R
import com.cynerix.modules.doubtRoom.ui.models.CheckOption

class MultipleChoiceCheckBoxContent(
    private val isChecked: MutableState<Boolean>,
    private val item: CheckOption,
    private val activity: DoubtRoomActivity,
    private val onChecked: () -> Unit
) {
    @Composable
    operator fun invoke() {
        renderCheckbox()
    }

    @Composable
    private fun renderCheckbox() {
        // Reading the state value during composition makes the checkbox recompose when the row
        // toggle or this box changes it.
        val checked = isChecked.value

        val colors = CheckboxDefaults.colors(
            checkedColor = colorResource(R.color.doubt_room_fill_rating_color),
            uncheckedColor = colorResource(R.color.rating_checkbox_color),
            )

        // The padding is applied first, so it sits outside the 24 dp size.
        val modifier = Modifier
            .then(
                Modifier.padding(
                    top = 5.dp,
                    end = 6.dp,
                    bottom = 5.dp
                ),
            )
            .width(24.dp)
            .height(24.dp)


        Checkbox(
            checked = checked,
            onCheckedChange = { isChecked ->
                item.isChecked = isChecked
                this.isChecked.value = isChecked
                activity.updateSelectedOption(isChecked, item, onChecked)
            },
            modifier = modifier,
            colors = colors,
        )
    }

}
