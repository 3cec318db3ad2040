/*
 * Supplies fixed composable text for the email password dialog: one login button label and two
 * password-field placeholders. The vals are built once with the object and read no state, so the
 * same instances are reused across recompositions.
 */
package com.cynerix.modules.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

/**
 * The login label is a literal, so it reads "Login" in every locale. Neither placeholder sets a
 * color, so Material Text falls back to the ambient content color with its alpha.
 */
object ComposableSingletonsEmailEnterPasswordDialogFragmentKt {

    // Label of the login button
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = "Login",
            color = colorResource(R.color.white),
            textAlign = TextAlign.Center,
            style = TextStyle(
                fontSize = 18.sp,
                fontWeight = FontWeight(400),
                fontFamily = appFontFamily()
            )
        )
    }

    // Placeholder of a password field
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

    // Placeholder of a password field
    val lambda3: @Composable () -> Unit = {
        Text(
            text = "********",
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                fontFamily = appFontFamily()
            )
        )
    }
}
