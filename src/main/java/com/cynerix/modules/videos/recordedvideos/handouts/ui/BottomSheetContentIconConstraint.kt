package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension
import androidx.constraintlayout.compose.n_2
import androidx.constraintlayout.compose.q_2

/**
 * Same links as the cancel button constraint: three to the parent and the fourth to icon, all with
 * zero margins.
 */
internal class BottomSheetContentIconConstraint1(private val icon: ConstrainedLayoutReference) : Function1<ConstrainScope, Unit> {
   public override fun invoke(constrainAs: ConstrainScope) {
      n_2.a_2.a(constrainAs.g(), constrainAs.e().e(), 0.0f, 0.0f, 6, null);
      q_2.a_2.a(constrainAs.f(), constrainAs.e().d(), 0.0f, 0.0f, 6, null);
      n_2.a_2.a(constrainAs.b(), constrainAs.e().a(), 0.0f, 0.0f, 6, null);
      q_2.a_2.a(constrainAs.c(), this.icon.d(), 0.0f, 0.0f, 6, null);
      constrainAs.i(Dimension.a.a());
   }
}
