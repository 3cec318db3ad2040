/*
 * Semantics block that sets a ConstraintLayout Measurer as the designInfoProvider of the node it
 * is applied to. The file-level suppressions let it reach that property, which is not public.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

class HandoutItemMeasurerSemantics(
    val measurer: Measurer
) : (SemanticsPropertyReceiver) -> kotlin.Unit {
    /**
     * Sets this measurer as the receiver's designInfoProvider, and keeps no state.
     */
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        semantics.designInfoProvider = measurer
    }

}
