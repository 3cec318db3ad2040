/*
 * Holds three fixed pieces of composable text for the add-phone dialog: a skip label, a
 * phone-number placeholder and a continue label. Each is a val that is built once, when the object
 * is first used, so callers pass the same lambda instance on every recomposition. None of them
 * captures state. Their text and colors come from resources read at composition time, so they
 * follow the current locale and theme.
 */
package com.cynerix.modules.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

/**
 * The two labels take a RowScope receiver, which matches a Row-based button content slot; the
 * placeholder takes no receiver. Weight 700 is bold and 400 is normal.
 */
object ComposableSingletonsAddPhoneAfterLoginDialogFragmentKt {

    // Label of the outlined "skip" button
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.skip),
            color = colorResource(R.color.active),
            style = TextStyle(
                fontSize = 12.sp,
                fontWeight = FontWeight(700),
                fontFamily = appFontFamily()
            )
        )
    }

    // Placeholder of the phone number field
    val lambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.digit_number),
            style = TextStyle(
                color = colorResource(R.color.caption),
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                fontFamily = appFontFamily()
            )
        )
    }

    // Label of the "continue" button
    val lambda3: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.continue_english),
            color = colorResource(R.color.white),
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight(400),
                fontFamily = appFontFamily()
            )
        )
    }
}
