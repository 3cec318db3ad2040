/*
 * Pointer-input helper that waits for taps and calls onBackPressed on each one, wherever it lands.
 */
package com.cynerix.modules.onboarding

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectBackTap(onBackPressed: () -> Unit) {
    detectTapGestures(
        onTap = TapBackListener(onBackPressed)
    )
}
