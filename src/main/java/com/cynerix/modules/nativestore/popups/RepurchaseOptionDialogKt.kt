/*
 * Holds two composable lambdas for the repurchase option UI. One draws nothing, and the other is a
 * small badge that shows the recommendation string resource in white 8sp sans-serif text, centred
 * in a Box.
 */
package com.cynerix.modules.nativestore.popups

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.cynerix.app.R

// Intentionally renders nothing
internal val repurchaseOptionEmptyContent: @Composable () -> Unit = {}

/**
 * Uses the platform sans-serif family instead of appFontFamily and draws no background of its own,
 * so the white text shows only against a darker parent.
 */
internal val recommendationBadgeContent: @Composable () -> Unit = {
    Box(contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = stringResource(R.string.recommendation),
                modifier = Modifier,
                style = TextStyle(
                    color = colorResource(R.color.white),
                    fontSize = 8.sp,
                    fontFamily = FontFamily.SansSerif
                )
            )
        }
    }
}
