/*
 * Holds four stored composable lambdas for a dialog about a session that is already logged in: a
 * 16sp title, a 14sp centred body and two RowScope button labels. The title and body take their
 * text and black colour from resources. The labels uppercase their string resources each time they
 * compose, white for leave and black for continue.
 */
package com.cynerix.ivs.player.dialog.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.cynerix.app.R

internal object ComposableSingletonsIVSLogoutDialogKt {
  /**
   * The title uses 16sp in normal weight, larger than the 14sp body text.
   */
  var `lambda-1`: @Composable() () -> Unit = { 
      Text(
         text = stringResource(id = R.string.already_logged_in_ivs),
         style = TextStyle(
            color = colorResource(id = R.color.colorBlack),
            fontSize = 16.sp,
            fontFamily = FontFamily.Default,
            fontWeight = FontWeight.Normal
         )
      )
    }

  /**
   * Unlike the title, the body sits in a full-width column so it is centred horizontally, and it
   * sets no font weight, so the style's default applies.
   */
  var `lambda-2`: @Composable() () -> Unit = { 

     // "You are already logged in" text
      Column(
         modifier = Modifier.fillMaxWidth(),
         horizontalAlignment = Alignment.CenterHorizontally
      ) {
         Text(
            text = stringResource(id = R.string.you_are_already_logged_in),
            style = TextStyle(
               fontSize = 14.sp,
               color = colorResource(id = R.color.colorBlack),
               fontFamily = FontFamily.Default
            )
         )
      }
    }

  var `lambda-3`: @Composable() RowScope.() -> Unit = { 
        Column(
           horizontalAlignment = Alignment.CenterHorizontally
        ) {
          // Kotlin's uppercase() is locale-invariant, so the label's casing does not follow the
          // device language.
          Text(
             text = stringResource(R.string.leave).uppercase(),
             style = TextStyle(
                color = Color.White,
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif
             )
          )
        }
      }

  var `lambda-4`: @Composable() RowScope.() -> Unit = { 
        Column(
           horizontalAlignment = Alignment.CenterHorizontally
        ) {
          // This label has the same layout as the leave label but black text, and it reads the
          // same continue string as the network dialog's label.
          Text(
             text = stringResource(R.string.continue_ivs).uppercase(),
             style = TextStyle(
                color = Color.Black,
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif
             )
          )
        }
      }
}
