package com.cynerix.quiz.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.absoluteValue

/**
 * Layout to wrap a scrollable component inside a ViewPager2, for pages of ViewPager2 that have
 * nested scrollable elements scrolling in the same direction as ViewPager2.
 * The scrollable element needs to be the direct and only child of this host layout.
 */
open class NestedScrollableHost @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private var touchSlop = 0
    private var touchStartX = 0f
    private var touchStartY = 0f

    init { touchSlop = ViewConfiguration.get(context).scaledTouchSlop }

    private fun getParentViewPager(): ViewPager2? {
        var parentView: View? = parent as? View
        // Walks up every ancestor; returns null if no ViewPager2 encloses this host.
        while (parentView != null && parentView !is ViewPager2) {
            parentView = parentView.parent as? View
        }
        return parentView as? ViewPager2
    }

    private fun getChild(): View? {
        // Only the first child is checked for scrolling.
        return if (childCount > 0) getChildAt(0) else null
    }

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // Direction is the negated sign: a finger moving left or up (negative delta) checks
        // scrolling toward positive content. A zero delta gives 0.
        val direction = -Math.signum(delta).toInt()
        return when (orientation) {
            // 0 and 1 are ViewPager2's horizontal and vertical orientations.
            0 -> getChild()?.canScrollHorizontally(direction) ?: false
            1 -> getChild()?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    private fun handleInterceptTouch(ev: MotionEvent) {
        val viewPager = getParentViewPager() ?: return
        val orientation = viewPager.orientation
        // A child that cannot scroll either way leaves the pager's interception untouched.
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) return
        if (ev.action == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.x
            touchStartY = ev.y
            // Disallow ViewPager2 from intercepting touch events
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = ev.x - touchStartX
            val dy = ev.y - touchStartY
            val isHorizontalScroll = orientation == 0
            // Movement along the pager axis counts half, so the child gets a bias. With a
            // horizontal pager, dx 40 and dy 30 give 20 and 30.
            val scaledDx = dx.absoluteValue * if (isHorizontalScroll) .5f else 1f
            val scaledDy = dy.absoluteValue * if (isHorizontalScroll) 1f else .5f
            // Nothing changes until one scaled distance passes the slop, e.g. with slop 16 a
            // horizontal pager needs dx above 32 or dy above 16.
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // True when the halved along-pager distance is smaller than the cross-axis
                // distance.
                if (isHorizontalScroll == (scaledDy > scaledDx)) {
                    // ViewPager can handle gesture
                    // Allow ViewPager2 to intercept touch events
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // ViewPager cannot handle gesture, check if it can scroll in that direction
                    if (canChildScroll(orientation, if (isHorizontalScroll) dx else dy)) {
                        // Disallow ViewPager2 from intercepting touch events
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        // Allow ViewPager2 to intercept touch events
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouch(e)
        // The host never consumes events itself; it only sets whether its parents may intercept.
        return super.onInterceptTouchEvent(e)
    }
}
