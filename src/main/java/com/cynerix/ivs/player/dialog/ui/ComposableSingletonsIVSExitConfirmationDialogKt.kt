/*
 * Holds three stored composable lambdas for a dialog asking whether to leave the class: a centred,
 * full-width question and two RowScope button labels. The question text is hard-coded English,
 * while both labels come from string resources and are uppercased each time they compose. The two
 * labels share layout and size and differ only in string and colour, white for cancel and black
 * for exit.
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

internal object ComposableSingletonsIVSExitConfirmationDialogKt {
  /**
   * The full-width column is what lets the centred alignment place the question in the middle of
   * the available width.
   */
  var `lambda-1`: @Composable() () -> Unit = { 
      Column(
         modifier = Modifier.fillMaxWidth(),
         horizontalAlignment = Alignment.CenterHorizontally
      ) {
         Text(
            text = "Are you sure you want to leave the class?",
            style = TextStyle(
               color = colorResource(R.color.colorBlack),
               fontSize = 14.sp,
               fontFamily = FontFamily.Default,
               fontWeight = FontWeight.Normal
            )
         )
      }
    }

  /**
   * The RowScope receiver lets this lambda fill a row-scoped content slot, such as the content of
   * a Material button.
   */
  var `lambda-2`: @Composable() RowScope.() -> Unit = { 
        Column(
           horizontalAlignment = Alignment.CenterHorizontally
        ) {
          Text(
             text = stringResource(R.string.cancel_ivs).uppercase(),
             style = TextStyle(
                color = Color.White,
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif
             )
          )
        }
      }

  var `lambda-3`: @Composable() RowScope.() -> Unit = { 
        Column(
           horizontalAlignment = Alignment.CenterHorizontally
        ) {
          // This text is black where the cancel label is white, so each label relies on the
          // container behind it for contrast.
          Text(
             text = stringResource(R.string.exit_ivs).uppercase(),
             style = TextStyle(
                color = Color.Black,
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif
             )
          )
        }
      }
}
