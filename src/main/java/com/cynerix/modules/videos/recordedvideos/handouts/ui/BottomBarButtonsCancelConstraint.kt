package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.n_2
import androidx.constraintlayout.compose.q_2

// Places the cancel button between the parent and the download button.
internal class BottomBarButtonsCancelConstraint(private val downloadButton: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
   /**
    * Three links go to the parent and one to downloadButton, all with zero margins; the download
    * constraint links back to this button.
    */
   public override fun invoke(constrainAs: ConstrainScope) {
      n_2.a_2.a(constrainAs.g(), constrainAs.e().e(), 0.0f, 0.0f, 6, null);
      q_2.a_2.a(constrainAs.f(), constrainAs.e().d(), 0.0f, 0.0f, 6, null);
      n_2.a_2.a(constrainAs.b(), constrainAs.e().a(), 0.0f, 0.0f, 6, null);
      // The only link not to the parent.
      q_2.a_2.a(constrainAs.c(), this.downloadButton.d(), 0.0f, 0.0f, 6, null);
      constrainAs.i(Dimension.a.a());
   }
}
