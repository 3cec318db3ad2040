package com.cynerix.utils

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue
import kotlin.math.sign

/**
 * Wraps a single scrollable child inside a ViewPager2 so the child keeps gestures it can still
 * scroll.
 */
class NestedScrollableHost : FrameLayout {

    private var touchSlop: Int
    private var initialX = 0f
    private var initialY = 0f

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private fun canChildScroll(direction: Int, delta: Float): Boolean {
        // Content moves opposite to the finger: a positive delta (finger moving right or down)
        // checks scrolling in direction -1.
        val multiplier = -sign(delta)
        return when (direction) {
            // 0 is ViewPager2's horizontal orientation, 1 its vertical.
            0 -> child?.canScrollHorizontally((multiplier).toInt()) ?: false
            1 -> child?.canScrollVertically((multiplier).toInt()) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Only the first child is considered.
     */
    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    private fun handleTouch(ev: MotionEvent) {
        val parentViewPager = parentViewPager ?: return

        val orientation = parentViewPager.orientation

        // if the child can't scroll in either direction, then don't handle
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) return

        if (ev.action == MotionEvent.ACTION_DOWN) {
            initialX = ev.x
            initialY = ev.y

            // disallow the parents to intercept touch events
            parent.requestDisallowInterceptTouchEvent(true)

        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            // Calculate how much the user has moved the pager since the initial point
            val deltaX = ev.x - initialX
            val deltaY = ev.y - initialY
            val xDiff = deltaX.absoluteValue
            val yDiff = deltaY.absoluteValue

            val isHorizontalScrolling = orientation == 0
            // Halving the distance along the pager's axis means a swipe along it needs twice the
            // slop. With slop 8 in a horizontal pager, xDiff must pass 16 while yDiff passes 8.
            val scaledTouchSlop =
                if (isHorizontalScrolling) xDiff * 0.5f else xDiff * 1f
            val scaledTouchSlopYDiff =
                if (isHorizontalScrolling) yDiff * 1f else yDiff * 0.5f

            // If the user does not move viewpager more than the touch slop value ignore this event
            if (scaledTouchSlop > touchSlop || scaledTouchSlopYDiff > touchSlop) {

                // ignore this event if the user is swiping across the pager's orientation
                if (isHorizontalScrolling == (scaledTouchSlopYDiff > scaledTouchSlop)) {
                    // A cross-axis swipe is handed back, so the parent may intercept.
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // the user is actually swiping in the viewpager, see if the content can handle the touch event
                    val deltaDirection =
                        if (isHorizontalScrolling) deltaX else deltaY

                    if (canChildScroll(orientation, deltaDirection)) {
                        // the content of the viewpager can handle this touch event
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // let the parent viewpager handle this touch event
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    /**
     * Walks up the ancestors; null when there is no ViewPager2, and then handleTouch does nothing.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as ViewPager2?
        }

    /**
     * This view never intercepts by itself; it only sets the parent's disallow flag.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleTouch(e)
        return super.onInterceptTouchEvent(e)
    }
}
