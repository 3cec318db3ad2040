/*
 * Shows the delete-confirmation prompt as centered dark gray 14sp text in the default font family,
 * resolved from string resources.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.cynerix.app.R

private object HandoutsDialogFlutterContent2 {
    @Composable
    fun renderContent() {
        // Spanning the full width lets CenterHorizontally place the text in the middle of the
        // available width; without fillMaxWidth, the column would shrink to the text and its
        // placement would be left to the parent.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.are_you_sure_want_to_delete),
                style = TextStyle(
                    color = Color.DarkGray,
                    fontSize = 14.sp,
                    fontFamily = FontFamily.Default
                )
            )
        }
    }
}
