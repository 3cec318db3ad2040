/*
 * Stores composable content as values that are built once when the object first initializes, so
 * each reference returns the same lambda instance. The register label has a RowScope receiver, so
 * it can only be called where a RowScope is in scope, such as a Row's content slot. The other four
 * lambdas take no receiver.
 */
package com.cynerix.modules.login.register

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
import com.cynerix.utils.AppFonts

// Shared composable content used by RegistrationUserDetailsDialogFragment.
object ComposableSingletonsRegistrationUserDetailsDialogFragmentKt {

    // Label of the register button.
    val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.register),
            color = colorResource(R.color.white),
            textAlign = TextAlign.Center,
            style = TextStyle(fontSize = 18.sp, fontWeight = FontWeight(400), fontFamily = AppFonts.fontFamily())
        )
    }

    /**
     * Draws a Text with fixed content at 14sp in the app font. FontWeight(400) is the same weight
     * as FontWeight.Normal. The lambda takes no parameters, so callers cannot change its text or
     * style.
     */
    val lambda2: @Composable () -> Unit = {
        Text(
            text = "",
            style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight(400), fontFamily = AppFonts.fontFamily())
        )
    }

    /**
     * Has the same body as lambda2 but is a separate instance.
     */
    val lambda3: @Composable () -> Unit = {
        Text(
            text = "",
            style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight(400), fontFamily = AppFonts.fontFamily())
        )
    }

    /**
     * Has the same body as lambda2. Any change to the shared style has to be repeated in lambda2,
     * lambda3 and lambda5 as well.
     */
    val lambda4: @Composable () -> Unit = {
        Text(
            text = "",
            style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight(400), fontFamily = AppFonts.fontFamily())
        )
    }

    /**
     * Has the same body as lambda2 and is the last of the four parameterless variants.
     */
    val lambda5: @Composable () -> Unit = {
        Text(
            text = "",
            style = TextStyle(fontSize = 14.sp, fontWeight = FontWeight(400), fontFamily = AppFonts.fontFamily())
        )
    }
}
