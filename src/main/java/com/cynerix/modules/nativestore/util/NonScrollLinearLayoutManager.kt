/*
 * LinearLayoutManager variant whose scroll checks both return false, so the RecyclerView never
 * scrolls its items.
 */
package com.cynerix.modules.nativestore.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Linear layout manager that disables scrolling
 */
class NonScrollLinearLayoutManager constructor(context: Context) : LinearLayoutManager(context) {

    /**
     * Horizontal scrolling is refused as well as vertical.
     */
    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }
}
