package com.cynerix.feature.myContent.ui.examdetailpackages

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.delay

// Suspends layout passes for a short moment while the list scrolls.
private suspend fun suppressLayoutForScroll(view: RecyclerView) {
    view.suppressLayout(true)
    // Mirrors the other copy: 100 ms suppression, resumed after the delay finishes.
    delay(100L)
    view.suppressLayout(false)
}
