/*
 * Provides a cancel label composable that uppercases the localized string and draws it in black
 * 12sp sans-serif inside a centered column.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.cynerix.app.R

private object HandoutsLandscapeDialogContent3 {
    /**
     * Declared on RowScope, so it compiles only where a RowScope receiver exists, for instance
     * inside Row content or a Material Button's content lambda.
     */
    @Composable
    fun RowScope.renderButtonLabel() {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.cancel).uppercase(),
                style = TextStyle(
                    color = Color.Black,
                    fontSize = 12.sp,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
    }
}
