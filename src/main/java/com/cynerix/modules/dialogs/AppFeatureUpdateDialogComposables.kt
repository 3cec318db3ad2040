/*
 * Holds a composable lambda that draws the feature update dialog's title as one line of text,
 * centered across the full available width. The lambda takes no parameters, so it fits any plain
 * composable slot.
 */
package com.cynerix.modules.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

/**
 * As an object property, the lambda is created once and shared by every caller.
 */
internal object AppFeatureUpdateDialogComposables {
    // Centered "update" title of the feature update dialog
    val updateTitle: @Composable () -> Unit = {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
            // The text and its colour are read from resources at composition, so they follow the
            // current locale and theme; the 10dp padding above and below sets the title's vertical
            // spacing.
            Text(text = stringResource(R.string.update), modifier = Modifier.padding(top = 10.dp, bottom = 10.dp), style = TextStyle(color = colorResource(R.color.pdp_bg_color), fontSize = 14.sp, fontWeight = FontWeight(600), fontFamily = appFontFamily, lineHeight = 22.sp))
        }
    }
}
