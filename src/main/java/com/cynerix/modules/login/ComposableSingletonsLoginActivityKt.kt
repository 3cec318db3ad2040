/*
 * Provides composable content for the login screen's other sign-in choices, email/phone and
 * Facebook. Each choice is drawn as a centered column of icon, 4 dp gap and small caption. The
 * object holds two identical pairs, lambda1/lambda2 and lambda3/lambda4, as separate instances
 * with the same content. Each val is built once and reads no state, so it can be passed again on
 * recomposition without being recreated.
 */
package com.cynerix.modules.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cynerix.app.R
import com.cynerix.utils.appFontFamily

/**
 * Every caption here uses the or_color resource at 8 sp, a size that scales with the user's
 * font-size setting.
 */
object ComposableSingletonsLoginActivityKt {

    // Email/phone login option: icon above its caption
    val lambda1: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null description marks the icon as decorative, so accessibility services read only
            // the caption below it.
            Image(
                painter = painterResource(R.drawable.ic_email_big),
                contentDescription = null
            )
            // Fixed vertical gap between the icon and the caption.
            Spacer(modifier = Modifier.height(4.dp))
            // Literal caption, shown the same in every locale, unlike the resource-based strings
            // in the other dialogs.
            Text(
                text = "Email/Phone",
                style = TextStyle(
                    color = colorResource(R.color.or_color),
                    fontSize = 8.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = appFontFamily()
                )
            )
        }
    }

    // Facebook login option: icon above its caption
    val lambda2: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Decorative like the email icon; the caption below carries the spoken label.
            Image(
                painter = painterResource(R.drawable.ic_fb),
                contentDescription = null
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Literal caption, not taken from string resources.
            Text(
                text = "Facebook",
                style = TextStyle(
                    color = colorResource(R.color.or_color),
                    fontSize = 8.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = appFontFamily()
                )
            )
        }
    }

    // Email/phone login option: icon above its caption
    val lambda3: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Same content as lambda1, held as its own instance, so a change to one does not reach
            // the other.
            Image(
                painter = painterResource(R.drawable.ic_email_big),
                contentDescription = null
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Keep in step with lambda1's caption if the wording changes.
            Text(
                text = "Email/Phone",
                style = TextStyle(
                    color = colorResource(R.color.or_color),
                    fontSize = 8.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = appFontFamily()
                )
            )
        }
    }

    // Facebook login option: icon above its caption
    val lambda4: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Same content as lambda2, held as its own instance, so a change to one does not reach
            // the other.
            Image(
                painter = painterResource(R.drawable.ic_fb),
                contentDescription = null
            )
            Spacer(modifier = Modifier.height(4.dp))
            // Keep in step with lambda2's caption if the wording changes.
            Text(
                text = "Facebook",
                style = TextStyle(
                    color = colorResource(R.color.or_color),
                    fontSize = 8.sp,
                    fontWeight = FontWeight(400),
                    fontFamily = appFontFamily()
                )
            )
        }
    }
}
