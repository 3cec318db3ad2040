/*
 * Semantics block that hands a ConstraintLayout Measurer to the semantics tree by setting it as
 * the designInfoProvider.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class BottomBarMeasurerSemantics(private val measurer: Measurer) :
    (SemanticsPropertyReceiver) -> Unit {
    /**
     * Lets an instance be passed wherever a semantics lambda is expected.
     */
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.applyMeasurerSemantics();
    }

    // Exposes the layout's measurer to tooling through semantics.
    fun SemanticsPropertyReceiver.applyMeasurerSemantics() {
        designInfoProvider = measurer
    }
}
