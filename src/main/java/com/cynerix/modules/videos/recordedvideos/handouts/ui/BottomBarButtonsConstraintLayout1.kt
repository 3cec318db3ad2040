@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

// Semantics block of the constraint layout that hosts the bottom bar buttons.
class BottomBarButtonsConstraintLayout1(private val measurer: Measurer) : Function1<SemanticsPropertyReceiver, Unit> {
   /**
    * Only forwards the receiver together with the measurer this layout was built with.
    */
   public override fun invoke(semantics: SemanticsPropertyReceiver) {
      semantics.designInfoProvider = measurer
   }
}
