/*
 * Holds the Skip and Submit labels for a rating dialog, including a second Submit whose disabled
 * colour lets the caller show that submitting is unavailable. All three use the same 14sp,
 * 17sp-line, weight-700 style and need a RowScope receiver. The definitions repeat those of the
 * other rating objects, but this object keeps its own copies.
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

/**
 * A single shared object; because its properties are var, a caller can swap in a different label
 * at runtime.
 */
object `ComposableSingletons$LiveClassRatingDialogKt` {

    /**
     * The resource string is upper-cased with the locale-invariant uppercase() before it is shown.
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
     * Enabled Submit label in white; swapping between this and the disabled variant changes only
     * the text colour, not the layout.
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

    // Submit label in its disabled colour
    var lambda3: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.submit).uppercase(),
            style = TextStyle(
                color = colorResource(R.color.disabled_submit_txt_bg),
                fontSize = 14.sp,
                fontWeight = FontWeight(700),
                fontFamily = AppFonts.fontFamily(),
                lineHeight = 17.sp
            )
        )
    }
}
