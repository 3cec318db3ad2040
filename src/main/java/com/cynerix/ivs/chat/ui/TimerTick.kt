/*
 * Suspending wrapper that calls updateTimer on the fragment once each call.
 */
package com.cynerix.ivs.chat.ui

internal suspend fun ChatFragment.timerTick(): Unit {
    updateTimer()
}
