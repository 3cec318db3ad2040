package com.cynerix.ivs.common

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/** Scrolls a chat row into view, aligned with the top of the list. */
class ChatSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
