@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

/**
 * Semantics callback that passes each receiver as its designInfoProvider, set to the measurer given at
 * construction.
 */
class MeasurerSemantics(
    private val measurer: Measurer,
) : kotlin.jvm.functions.Function1<SemanticsPropertyReceiver, kotlin.Unit> {
    fun applyMeasurer(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }

    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applyMeasurer(semantics)
    }
}
