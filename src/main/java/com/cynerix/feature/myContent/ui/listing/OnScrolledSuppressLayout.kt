package com.cynerix.feature.myContent.ui.listing

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay

class OnScrolledSuppressLayout(private val recyclerView: RecyclerView) {

        // Blocks layout passes for a short moment, then allows them again
        suspend operator fun invoke() {
            recyclerView.suppressLayout(true)
            // Layout stays suppressed for 100 ms; delay suspends the coroutine instead of blocking
            // the thread.
            delay(100)
            recyclerView.suppressLayout(false)
        }
}
