package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.p_2

/**
 * Attaches the layout's measurer to the semantics of the PDF item's constraint layout.
 */
class PdfItemMeasurerSemantics(
    val measurer: Measurer
) : (SemanticsPropertyReceiver) -> kotlin.Unit {
    /**
     * Same pass-through as HandoutItemMeasurerSemantics; the receiver and measurer go to p_2.a
     * unchanged.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        p_2.a(semantics, measurer)
    }

}
