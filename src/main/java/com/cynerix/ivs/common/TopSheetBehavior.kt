package com.cynerix.ivs.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * A sheet that hangs from the top of a CoordinatorLayout: expanded (3) it shows whole, collapsed
 * (4) only its peek height shows.
 */
class TopSheetBehavior<V : View>(context: Context? = null, attrs: AttributeSet? = null) :
    CoordinatorLayout.Behavior<V>(context, attrs) {

    private var child: V? = null

    var peekHeight: Int = 0

    private var hideable = false

    /** A hideable sheet may also leave the screen; the pinned messages' sheet never does. */
    fun setHideable(hideable: Boolean) {
        this.hideable = hideable
    }

    var state: Int = STATE_COLLAPSED
        set(value) {
            field = value
            child?.let { place(it) }
        }

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        this.child = child
        parent.onLayoutChild(child, layoutDirection)
        place(child)
        return true
    }

    private fun place(child: V) {
        child.translationY = if (state == STATE_EXPANDED) 0f else (peekHeight - child.height).toFloat().coerceAtMost(0f)
    }

    companion object {
        const val STATE_COLLAPSED = 4
        const val STATE_EXPANDED = 3

        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): TopSheetBehavior<V> =
            (view.layoutParams as CoordinatorLayout.LayoutParams).behavior as TopSheetBehavior<V>
    }
}
