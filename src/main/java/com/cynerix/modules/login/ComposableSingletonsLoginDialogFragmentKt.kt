/*
 * Holds the composable text for the login dialog: a placeholder for the phone-or-email field, a
 * password placeholder and the login button label. Each val is made once with the object and
 * captures nothing, so the same instances are reused across recompositions. Resource strings and
 * colors are resolved at composition, so they follow the current locale and theme.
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
 * In lambda3 the font family is a Text parameter and the color sits inside the style. Text merges
 * both, and explicit parameters take precedence over the matching style fields. The password
 * placeholder sets no color, so it uses the ambient content color.
 */
object ComposableSingletonsLoginDialogFragmentKt {

    // Placeholder of the phone number or email field
    val lambda1: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.digit_number_or_email),
            style = TextStyle(
                color = colorResource(R.color.caption),
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                fontFamily = appFontFamily()
            )
        )
    }

    // Placeholder of the password field
    val lambda2: @Composable () -> Unit = {
        Text(
            text = "********",
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                fontFamily = appFontFamily()
            )
        )
    }

    // Label of the login button
    val lambda3: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.login),
            fontFamily = appFontFamily(),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(R.color.white),
                fontSize = 18.sp,
                fontWeight = FontWeight(400)
            )
        )
    }
}
