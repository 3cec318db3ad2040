/*
 * Constraint block that pins its element to the parent's end and places it vertically between the
 * title's top and bottom edges.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BottomSheetContentTitleConstraint1(private val title: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
   public override fun invoke(constrainAs: ConstrainScope) {
      constrainAs.top.linkTo(this.title.top)
      constrainAs.bottom.linkTo(this.title.bottom)
      // With no start link and no width set, the element sits against the parent's end at its own
      // width.
      constrainAs.end.linkTo(constrainAs.parent.end)
   }
}
