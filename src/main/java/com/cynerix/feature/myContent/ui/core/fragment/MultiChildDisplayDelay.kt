/*
 * Waits one second, then switches the fragment's view flipper to its child at index 3.
 */
package com.cynerix.feature.myContent.ui.core.fragment

import kotlinx.coroutines.delay

internal class MultiChildDisplayDelay(private val fragment: MyContentFragment) {
    suspend fun start() {
        delay(1000)
        fragment.binding.viewFlipper.displayedChild = 3
    }
}
