package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.p_2

// Semantics block of the constraint layout that hosts the bottom bar buttons.
class BottomBarButtonsConstraintLayout1(private val measurer: Measurer) : Function1<SemanticsPropertyReceiver, Unit> {
   /**
    * Only forwards the receiver together with the measurer this layout was built with.
    */
   public override fun invoke(semantics: SemanticsPropertyReceiver) {
      p_2.a(semantics, this.measurer);
   }
}
