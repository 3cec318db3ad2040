package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.p_2

/**
 * Semantics callback that passes each receiver to p_2.a together with the measurer given at
 * construction.
 */
class MeasurerSemantics(
    private val measurer: Measurer,
) : kotlin.jvm.functions.Function1<SemanticsPropertyReceiver, kotlin.Unit> {
    fun applyMeasurer(semantics: SemanticsPropertyReceiver) {
        p_2.a(semantics, measurer)
    }

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applyMeasurer(semantics)
    }
}
