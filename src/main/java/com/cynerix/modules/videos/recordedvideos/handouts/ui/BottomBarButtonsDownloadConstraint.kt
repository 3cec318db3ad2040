package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.n_2
import androidx.constraintlayout.compose.q_2

// Places the download button between the cancel button and the parent.
internal class BottomBarButtonsDownloadConstraint(private val cancelButton: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
   /**
    * Same four calls and zero margins as the cancel constraint, with the non-parent link moved to
    * the second call.
    */
   public override fun invoke(constrainAs: ConstrainScope) {
      n_2.a_2.a(constrainAs.g(), constrainAs.e().e(), 0.0f, 0.0f, 6, null);
      // Mirrors the cancel constraint's link to downloadButton; the two must stay consistent.
      q_2.a_2.a(constrainAs.f(), this.cancelButton.b(), 0.0f, 0.0f, 6, null);
      n_2.a_2.a(constrainAs.b(), constrainAs.e().a(), 0.0f, 0.0f, 6, null);
      q_2.a_2.a(constrainAs.c(), constrainAs.e().b(), 0.0f, 0.0f, 6, null);
      constrainAs.i(Dimension.a.a());
   }
}
