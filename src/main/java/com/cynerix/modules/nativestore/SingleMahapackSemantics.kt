/*
 * A singleton function object used as a semantics block; invoking it passes the receiver and the
 * tag "singleMahapack" to q_2.K.
 */
package com.cynerix.modules.nativestore

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.q_2

internal object SingleMahapackSemantics : (SemanticsPropertyReceiver) -> Unit {

    override operator fun invoke(receiver: SemanticsPropertyReceiver) {
        applySemantics(receiver)
    }

    private fun applySemantics(receiver: SemanticsPropertyReceiver) {
        q_2.K(receiver, "singleMahapack")
    }
}
