/*
 * Suspends the caller for five seconds, then refreshes the quality selector.
 */
package com.cynerix.ivs.player.ui

import kotlinx.coroutines.delay

internal suspend fun IVSPlayerActivity.refreshAfterDelay() {
    delay(5000L)
    updateQualitySelector()
}
