/*
 * Defines two fixed composable contents for the OMR consent dialog's buttons: each centers a
 * single 12 sp sans-serif label, read from string resources, in a column within the button's
 * RowScope.
 */
package com.cynerix.app.quiz

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.cynerix.app.R

internal object ComposableSingletons {

  // Button contents used by the OMR consent dialog
  internal object OMRConsentDialogKt {
    /**
     * Black cancel label, held in a val so that one lambda instance is reused across compositions.
     */
    val `lambda-1`: @Composable RowScope.() -> Unit = {
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = stringResource(R.string.cancel), style = TextStyle(color = Color.Black, fontSize = 12.sp, fontFamily = FontFamily.SansSerif))
      }
    }

    /**
     * Matches the cancel content except for its string and its white text color.
     */
    val `lambda-2`: @Composable RowScope.() -> Unit = {
      Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text = stringResource(R.string.scan_now), style = TextStyle(color = Color.White, fontSize = 12.sp, fontFamily = FontFamily.SansSerif))
      }
    }
  }
}
