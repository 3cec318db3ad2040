/*
 * Semantics lambda that sets a node's content description to crossDialog, so the node can be found
 * by that label.
 */
package com.cynerix.modules.nativestore.popups

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription

internal val CrossDialogSemantics: SemanticsPropertyReceiver.() -> Unit = {
    contentDescription = "crossDialog"
}
