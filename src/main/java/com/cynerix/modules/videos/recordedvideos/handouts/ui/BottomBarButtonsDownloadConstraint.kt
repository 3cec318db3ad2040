/*
 * Constraint block for the confirm button, named download here. The button takes the full parent
 * height and runs from the cancel button's end to the parent's end.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// Places the download button between the cancel button and the parent.
internal class BottomBarButtonsDownloadConstraint(private val cancelButton: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
   public override fun invoke(constrainAs: ConstrainScope) {
      constrainAs.top.linkTo(constrainAs.parent.top)
      // The cancel block links its end to this button's start, so the two buttons are linked both
      // ways and their filled widths share the row.
      constrainAs.start.linkTo(this.cancelButton.end)
      constrainAs.bottom.linkTo(constrainAs.parent.bottom)
      constrainAs.end.linkTo(constrainAs.parent.end)
      constrainAs.width = Dimension.fillToConstraints
   }
}
