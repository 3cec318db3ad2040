/*
 * Holds one stored composable lambda that draws the close drawable as an image with a fixed
 * content description, ready for reuse by dialogs.
 */
package com.cynerix.ivs.player.dialog.ui

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.cynerix.app.R

internal object ComposableSingletonsIVSClassExtendedDialogKt {
  var `lambda-1`: @Composable() () -> Unit = { 
     // Close icon
      Image(
         painter = painterResource(id = R.drawable.ic_close),
         contentDescription = "Close icon"
      )
    }
}
