/*
 * Suspends the calling coroutine for half a second without blocking its thread.
 */
package com.cynerix.modules.downloadVideos.ui.videos

import kotlinx.coroutines.delay

internal suspend fun bookmarkDelay() {
    delay(500)
}
