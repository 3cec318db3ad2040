/*
 * Provides the only composable body for the Google sign-in button. It is typed as a RowScope
 * extension so it fits a Row-based button slot. It lays out its own inner Row so that the icon and
 * the label stay centered as one group. The label text and color come from resources that are read
 * when it composes.
 */
package com.cynerix.modules.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

object ComposableSingletonsJetpackForLoginKt {

    // Content of the Google sign-in button: icon followed by its label
    val lambda1: @Composable RowScope.() -> Unit = {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Drawable icon; "google" is the text that accessibility services read for it.
            Image(
                painter = painterResource(R.drawable.ic_group_91),
                contentDescription = "google"
            )
            // Fixed 7 dp gap between the icon and the label, independent of the label's length.
            Spacer(modifier = Modifier.width(7.dp))
            // Medium is weight 500. The color sits in the style because no color parameter is
            // passed, so the style's color is the one used.
            Text(
                text = stringResource(R.string.sign_in_with_google),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    color = colorResource(R.color.signtext),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = appFontFamily()
                )
            )
        }
    }
}
