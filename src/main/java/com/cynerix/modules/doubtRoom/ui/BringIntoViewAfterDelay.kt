/*
 * Suspends 400 milliseconds, then asks the requester to scroll its target into view, so it must
 * run inside a coroutine.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.relocation.BringIntoViewRequester

import kotlinx.coroutines.delay

 @OptIn(ExperimentalFoundationApi::class)
 suspend fun bringIntoViewAfterDelay(bringIntoViewRequester: BringIntoViewRequester) {
    delay(400)
    bringIntoViewRequester.bringIntoView()
}
