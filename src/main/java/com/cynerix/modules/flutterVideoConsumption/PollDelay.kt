/*
 * Suspends the caller for 500 milliseconds without blocking its thread.
 */
package com.cynerix.modules.flutterVideoConsumption

import kotlinx.coroutines.delay

internal suspend fun pollDelay() {
    delay(500)
}
