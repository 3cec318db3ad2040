/*
 * Renders a button title as 14sp, weight-600 text in the app font, with its colour chosen from the
 * two button-type flags.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

/**
 * Text label content for the submit button.
 */
class SubmitButtonLabel(
    private val title: String,
    private val isSubmitBtn: Boolean,
    private val isYesButton: Boolean
) {
    /**
     * As a RowScope extension member, it can only be called with both a SubmitButtonLabel receiver
     * and a RowScope, for example inside a Row or button content.
     */
    @Composable
    fun RowScope.composeButtonLabel() {
        Text(
            text = title,
            style = TextStyle(
                // Text color depends on the button type
                color = if (isSubmitBtn || isYesButton) {
                    // White if either flag is true, so submit and yes buttons share a colour.
                    colorResource(R.color.white)
                } else {
                    // Used only when both flags are false.
                    colorResource(R.color.rating_noTxtBtn_color)
                },
                fontSize = 14.sp,
                fontWeight = FontWeight(600),
                fontFamily = appFontFamily
            )
        )
    }
}
