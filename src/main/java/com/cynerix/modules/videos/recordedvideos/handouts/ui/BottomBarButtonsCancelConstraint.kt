/*
 * Constraint block for the cancel button. The button spans the parent's full height and runs from
 * the parent's start to the download button's start.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// Places the cancel button between the parent and the download button.
internal class BottomBarButtonsCancelConstraint(private val downloadButton: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
   public override fun invoke(constrainAs: ConstrainScope) {
      constrainAs.top.linkTo(constrainAs.parent.top)
      constrainAs.start.linkTo(constrainAs.parent.start)
      constrainAs.bottom.linkTo(constrainAs.parent.bottom)
      constrainAs.end.linkTo(this.downloadButton.start)
      // Filling the constraints stretches the width across that gap, so the width of this button
      // depends on where the download button begins.
      constrainAs.width = Dimension.fillToConstraints
   }
}
