/*
 * Draws the daily practice paper title, in the caption colour at 16sp, inside a ConstraintLayout
 * scope supplied by the caller. It creates its own references and places the title with
 * constraints built from a second reference.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.cynerix.app.R

// Header row of the daily practice paper section.
internal class BottomSheetConstraintLayout8(private val scope: ConstraintLayoutScope) {
  @Composable
  operator fun invoke() {
    // Both references come from the caller's scope, so they share its layout. The title is placed,
    // and line is only passed to the constraint builder.
    val (title, line) = scope.createRefs()
    Text(
        text = stringResource(R.string.daily_practice_paper),
        modifier = with(scope) {
          // The with(scope) block is needed because constrainAs exists only inside
          // ConstraintLayoutScope. Keying remember on line reuses one constraints object across
          // recompositions until that reference changes.
          Modifier
              .padding(start = 24.dp, top = 16.dp, bottom = 16.dp)
              .constrainAs(title, remember(line) { DailyPracticeTitleConstraints(line) })
        },
        style = TextStyle(color = colorResource(R.color.caption), fontSize = 16.sp)
    )
  }
}
