@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

/**
 * Attaches the layout's measurer to the semantics of the PDF item's constraint layout.
 */
class PdfItemMeasurerSemantics(
    val measurer: Measurer
) : (SemanticsPropertyReceiver) -> kotlin.Unit {
    /**
     * Same pass-through as HandoutItemMeasurerSemantics; the measurer becomes the receiver's designInfoProvider
     * unchanged.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }

}
