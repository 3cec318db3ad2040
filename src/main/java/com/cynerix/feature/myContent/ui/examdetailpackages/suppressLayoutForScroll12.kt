package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay

// Suspends layout passes for a short moment while the list scrolls.
private suspend fun suppressLayoutForScroll(view: RecyclerView) {
    view.suppressLayout(true)
    // Layout passes stay off for 100 ms; they resume only if this delay completes.
    delay(100L)
    view.suppressLayout(false)
}
