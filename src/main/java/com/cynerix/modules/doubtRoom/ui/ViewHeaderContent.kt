/*
 * Shows the header title as one bold 18sp text in the app font, inset 8dp from the start edge.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

/**
 * Content composable for header view.
 */
class ViewHeaderContent(
    private val headerTitle: String
) {
    @Composable
    fun composeHeader() {
        // A 24sp line height on 18sp text gives 6sp of extra room per line, which keeps lines
        // evenly spaced if the title wraps. The start padding follows layout direction, so in
        // right-to-left layouts the 8dp inset is on the right.
        Text(
            text = headerTitle,
            modifier = Modifier.padding(start = 8.dp),
            style = TextStyle(
                color = colorResource(R.color.content_item_colour),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = appFontFamily,
                lineHeight = 24.sp
            )
        )
    }
}
