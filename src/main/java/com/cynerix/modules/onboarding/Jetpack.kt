/*
 * Renders a centered header with a bold 18.sp title over a 14.sp subtitle, 6.dp apart. Both texts
 * are resolved from string resource ids. The caller's modifier is extended with a pointer-input
 * block that reacts only to long presses, and only when a callback is given.
 */
package com.cynerix.modules.onboarding

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

class Jetpack {


    /**
     * title and subtitle are resource ids, not text, so an id with no string resource throws when
     * stringResource resolves it. onClick receives the press position as an Offset.
     */
    @Composable
    fun ExamHeader(modifier: Modifier, title:Int,subtitle:Int, onClick: ((tapOffset: Offset) -> Unit)?) {
        // The gesture block is keyed by a constant, so it starts once for the node and is not
        // restarted by recomposition.
        Column(modifier = modifier.pointerInput("g") {
                if (onClick != null) {
                    // Only onLongPress is wired, so ordinary taps do nothing. With a null onClick
                    // the block returns at once and no gestures are consumed.
                    detectTapGestures(onLongPress = onClick)
                }
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = stringResource(id = title),
                fontFamily = appFontFamily(),
                maxLines = 1,
                style = TextStyle(
                    color = colorResource(id=R.color.header),
                    fontSize = 18.sp,
                    fontWeight = FontWeight(700)
                )
            )

            Spacer(modifier = Modifier.height(6.dp))

            Text(
                text = stringResource(id = subtitle),
                fontFamily = appFontFamily(),
                maxLines = 1,
                style = TextStyle(
                    color = colorResource(id=R.color.sub_header),
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
            )

        }
    }


}
