/*
 * Constraint block that stretches its element across the parent's full height, from the parent's
 * start to the start of the icon reference.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

internal class BottomSheetContentIconConstraint1(private val icon: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
   public override fun invoke(constrainAs: ConstrainScope) {
      constrainAs.top.linkTo(constrainAs.parent.top)
      constrainAs.start.linkTo(constrainAs.parent.start)
      constrainAs.bottom.linkTo(constrainAs.parent.bottom)
      constrainAs.end.linkTo(this.icon.start)
      // The width fills that gap, so where the icon begins sets the width of the element.
      constrainAs.width = Dimension.fillToConstraints
   }
}
