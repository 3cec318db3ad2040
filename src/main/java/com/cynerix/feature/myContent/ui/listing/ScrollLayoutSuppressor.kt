/*
 * Freezes the RecyclerView's layout passes across a short suspend, then re-enables them.
 */
package com.cynerix.feature.myContent.ui.listing

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay

/**
 * Suppresses the RecyclerView's layout for 100 ms.
 */
class ScrollLayoutSuppressor(private val recyclerView: RecyclerView) {
    suspend fun suppressBriefly() {
        recyclerView.suppressLayout(true)
        // Suspends without blocking the thread, so other work keeps running meanwhile.
        delay(100)
        recyclerView.suppressLayout(false)
    }
}
