package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.p_2

class HandoutItemMeasurerSemantics(
    val measurer: Measurer
) : (SemanticsPropertyReceiver) -> kotlin.Unit {
    /**
     * Passes the receiver and this measurer to p_2.a unchanged, and keeps no state.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        p_2.a(semantics, measurer)
    }

}
