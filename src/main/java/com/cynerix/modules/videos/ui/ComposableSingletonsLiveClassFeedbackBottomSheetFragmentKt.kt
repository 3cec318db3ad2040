/*
 * Supplies Skip and Submit button labels for a feedback bottom sheet as shared composable lambdas,
 * built once and reused. Both take a RowScope receiver, so they can only be invoked where a row
 * scope exists, such as a Row's content slot.
 */
package com.cynerix.modules.videos.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.AppFonts

object `ComposableSingletons$LiveClassFeedbackBottomSheetFragmentKt` {

    /**
     * uppercase() is locale-invariant, so the label is upper-cased the same way whatever the
     * device locale.
     */
    var lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.skip).uppercase(),
            style = TextStyle(
                color = colorResource(R.color.skip_btn),
                fontSize = 14.sp,
                fontWeight = FontWeight(700),
                fontFamily = AppFonts.fontFamily(),
                lineHeight = 17.sp
            )
        )
    }

    /**
     * Same size, weight and line height as the skip label; only the string and the colour differ,
     * so a metric change must be made in both.
     */
    var lambda2: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.submit).uppercase(),
            style = TextStyle(
                color = colorResource(R.color.white),
                fontSize = 14.sp,
                fontWeight = FontWeight(700),
                fontFamily = AppFonts.fontFamily(),
                lineHeight = 17.sp
            )
        )
    }
}
