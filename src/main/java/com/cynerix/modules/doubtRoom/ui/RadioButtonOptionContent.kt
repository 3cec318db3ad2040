/*
 * Draws one 24dp radio button that is marked selected when its text equals the currently selected
 * option string. On click it reports its own text through onOptionSelected, then tells
 * onRadioBtnClick whether this option is the first entry of radioOptions.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.cynerix.app.R

/**
 * Content composable for individual radio button options.
 */
class RadioButtonOptionContent(
    private val text: String,
    private val selectedOption: String,
    private val onOptionSelected: (String) -> Unit,
    private val onRadioBtnClick: (Boolean) -> Unit,
    private val radioOptions: Array<String>
) {
    @Composable
    fun composeRadioButton() {
        // Selection uses case-sensitive ==, but the first-option check ignores case: text "Other"
        // with radioOptions[0] "other" is reported as true. radioOptions must not be empty, or
        // indexing [0] throws on click.
        RadioButton(
            selected = text == selectedOption,
            onClick = {
                onOptionSelected(text)
                onRadioBtnClick(radioOptions[0].equals(text, true))
            },
            modifier = Modifier
                .height(24.dp)
                .width(24.dp),
            colors = RadioButtonDefaults.colors(
                selectedColor = colorResource(R.color.doubt_room_fill_rating_color),
                unselectedColor = colorResource(R.color.rating_checkbox_color)
            )
        )
    }
}
