/*
 * Holds two stored composable lambdas, a close icon image and a RowScope continue label. The label
 * reads its string resource, uppercases it and draws it black at 14sp, larger than the 12sp button
 * labels in the other dialogs.
 */
package com.cynerix.ivs.player.dialog.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.cynerix.app.R

internal object ComposableSingletonsIVSNetworkPermissionDialogKt {
  /**
   * Uses the same close drawable and description as the class extended dialog's close icon.
   */
  var `lambda-1`: @Composable() () -> Unit = { 
      // Close icon
      Image(
         painter = painterResource(id = R.drawable.ic_close),
         contentDescription = "Close icon"
      )
    }

  /**
   * A single text in a column centred horizontally inside the row slot.
   */
  var `lambda-2`: @Composable() RowScope.() -> Unit = { 
        Column(
           horizontalAlignment = Alignment.CenterHorizontally
        ) {
          Text(
             text = stringResource(R.string.continue_ivs).uppercase(),
             style = TextStyle(
                color = Color.Black,
                fontSize = 14.sp,
                fontFamily = FontFamily.SansSerif
             )
          )
        }
      }
}
