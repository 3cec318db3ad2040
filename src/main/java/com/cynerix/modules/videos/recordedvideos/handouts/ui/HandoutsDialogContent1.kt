/*
 * Declares a composable that emits nothing, leaving its slot blank.
 */
package com.cynerix.modules.videos.recordedvideos.handouts.ui

import androidx.compose.runtime.Composable

private object HandoutsDialogContent1 {
    // Empty content slot.
    @Composable
    fun renderContent() {
    }
}
