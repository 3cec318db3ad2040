/*
 * Adapts a ConstraintLayout Measurer into a semantics block: invoking it calls
 * applyMeasurerSemantics, which sets the receiver's designInfoProvider to the captured measurer.
 * The Suppress list lets the file reach that library-internal property.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class ApplyMeasurerSemanticsLambda(
    private val `$measurer`: Measurer
) : Function1<SemanticsPropertyReceiver, Unit> {
    fun applyMeasurerSemantics(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        semanticsPropertyReceiver.designInfoProvider = `$measurer`
    }

    override fun invoke(receiver: SemanticsPropertyReceiver) {
        applyMeasurerSemantics(receiver)
    }
}
