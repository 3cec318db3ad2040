/*
 * Holds the labels for a feedback fragment: a caption prompting for feedback, plus Skip and Submit
 * texts. The caption has no receiver and can be placed anywhere in a composition. The two button
 * labels need a RowScope. Each lambda is a single shared instance, and because the properties are
 * var, replacing one affects every screen that reads it afterwards.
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

object `ComposableSingletons$LiveClassFeedbackFragmentKt` {

    /**
     * Regular 400-weight caption; its colour goes through Text's colour argument, which takes
     * precedence over the style's colour.
     */
    var lambda1: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.leave_a_feedback),
            color = colorResource(R.color.caption),
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                fontFamily = AppFonts.fontFamily(),
                lineHeight = 16.sp
            )
        )
    }

    /**
     * Upper-cased with the locale-invariant uppercase(), in the skip_btn colour.
     */
    var lambda2: @Composable RowScope.() -> Unit = {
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
     * Matches the skip label's 14sp, weight 700 and 17sp metrics so the two buttons read as a
     * pair.
     */
    var lambda3: @Composable RowScope.() -> Unit = {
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
