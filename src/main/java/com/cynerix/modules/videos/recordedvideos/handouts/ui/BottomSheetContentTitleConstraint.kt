package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.n_2
import androidx.constraintlayout.compose.q_2

/**
 * Two links go to title and one to the parent; the remaining anchor and the size are not set here.
 */
internal class BottomSheetContentTitleConstraint1(private val title: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
   public override fun invoke(constrainAs: ConstrainScope) {
      n_2.a_2.a(constrainAs.g(), this.title.e(), 0.0f, 0.0f, 6, null);
      n_2.a_2.a(constrainAs.b(), this.title.a(), 0.0f, 0.0f, 6, null);
      q_2.a_2.a(constrainAs.c(), constrainAs.e().b(), 0.0f, 0.0f, 6, null);
   }
}
