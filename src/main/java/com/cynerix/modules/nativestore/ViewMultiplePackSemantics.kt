/*
 * Semantics lambda object that passes the fixed string multipleMahapack to SemanticsPropertiesKt.K
 * on whatever receiver it is invoked with.
 */
package com.cynerix.modules.nativestore

import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

object ViewMultiplePackSemantics : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semantics: SemanticsPropertyReceiver) {
        applySemantics(semantics)
    }

    private fun applySemantics(semantics: SemanticsPropertyReceiver) {
        SemanticsPropertiesKt.K(semantics, "multipleMahapack")
    }
}
