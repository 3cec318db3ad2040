/*
 * Tap callback that ignores the tap position and calls onBackPressed.
 */
package com.cynerix.modules.onboarding

import androidx.compose.ui.geometry.Offset

internal class TapBackListener(
    val onBackPressed: () -> Unit
) : Function1<Offset, Unit> {
    override fun invoke(p1: Offset) {
        onBackPressed.invoke()
    }
}
