/*
 * Wraps one scrollable child that sits inside a ViewPager2, so a drag along the pager's axis
 * scrolls the child first and only reaches the pager once the child cannot move further that way.
 * Each intercepted event goes to handleTouch, which finds the nearest ViewPager2 ancestor and
 * reads its orientation. It then calls requestDisallowInterceptTouchEvent to let or stop ancestors
 * from taking the gesture. The down position stored on ACTION_DOWN is the origin for every later
 * ACTION_MOVE decision.
 */
package com.cynerix.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.sign

class NestedScrollableHost : FrameLayout {

    private var downX = 0f
    private var downY = 0f
    /**
     * Minimum drag in pixels before a move counts as a gesture, compared with the scaled deltas in
     * handleTouch.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Only the first child is consulted, so any further children play no part in scroll decisions.
     */
    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * Walks up the ancestor chain, so the pager may sit any number of levels above this host.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return if (v is ViewPager2) v else null
        }

    /**
     * The direction is the negated sign of the finger delta: a drag of +30 px means the content
     * would move toward the start, so canScroll…(-1) is asked.
     */
    private fun canScroll(orientation: Int, delta: Float): Boolean {
        return when (orientation) {
            LinearLayout.VERTICAL -> child?.canScrollVertically(-sign(delta).toInt()) ?: false
            LinearLayout.HORIZONTAL -> child?.canScrollHorizontally(-sign(delta).toInt()) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleTouch(ev: MotionEvent) {
        // With no ViewPager2 ancestor the host leaves every event alone.
        val viewPager = parentViewPager ?: return
        val orientation = viewPager.orientation

        // Early return if child can't scroll in same direction as parent
        if (!canScroll(orientation, -1f) && !canScroll(orientation, 1f)) {
            return
        }

        if (ev.action == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            downY = ev.y
            // Claiming the gesture at once keeps the pager from grabbing it before the first move
            // can be judged.
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = ev.x - downX
            val dy = ev.y - downY
            val isVpHorizontal = orientation == LinearLayout.HORIZONTAL

            // Determine primary and secondary axis
            val scaledDx = Math.abs(dx) * (if (isVpHorizontal) .5f else 1f)
            val scaledDy = Math.abs(dy) * (if (isVpHorizontal) 1f else .5f)

            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // Check if movement is primarily horizontal or vertical
                val isVerticalMovement = scaledDy > scaledDx

                if (isVpHorizontal == isVerticalMovement) {
                    // Gesture is perpendicular to the ViewPager, let parents intercept
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Gesture runs along the ViewPager direction
                    // Check if child can handle the scroll
                    val delta = if (isVpHorizontal) dx else dy
                    // When the child is already at its edge in that direction, the pager is
                    // released and takes the page swipe.
                    if (canScroll(orientation, delta)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouch(e)
        // The host only adjusts ancestors' interception and leaves its own intercept result to
        // FrameLayout.
        return super.onInterceptTouchEvent(e)
    }

}
