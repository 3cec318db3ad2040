/*
 * Same behaviour as ApplyMeasurerSemanticsLambda: applying it to a semantics receiver sets
 * designInfoProvider to the captured Measurer. The Suppress list is needed because that property
 * is internal to the ConstraintLayout library.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class PdfItemMeasurerSemanticsLambda(
    private val `$measurer`: Measurer
) : Function1<SemanticsPropertyReceiver, Unit> {
    fun applyMeasurerSemantics(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        semanticsPropertyReceiver.designInfoProvider = `$measurer`
    }

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applyMeasurerSemantics(receiver)
    }
}
