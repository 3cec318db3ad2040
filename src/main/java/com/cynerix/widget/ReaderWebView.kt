/*
 * WebView that blocks swiping on an attached ViewPager2 while a finger is down on it and allows it
 * again when the touch ends or is cancelled. It also allows it whenever an overscroll is reported.
 * Nothing happens until setViewPager has supplied the pager.
 */
package com.cynerix.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView
import androidx.viewpager2.widget.ViewPager2

class ReaderWebView : WebView {

    private var viewPager: ViewPager2? = null

    constructor(context: Context) : super(context)

    constructor(
        context: Context,
        attributeSet: AttributeSet
    ) : super(context, attributeSet)

    constructor(
        context: Context,
        attributeSet: AttributeSet,
        defStyle: Int
    ) : super(context, attributeSet, defStyle)

    fun setViewPager(viewPager2: ViewPager2) {
        this.viewPager = viewPager2
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        // Enable ViewPager scrolling when we hit scroll bounds
        viewPager?.isUserInputEnabled = true
        // Because this can happen mid-gesture, the pager can take over a drag that runs past the
        // page content's edge.
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The WebView's own result is ignored.
        super.onTouchEvent(event)
        // Handle touch events and align page scroll function with nested scrolls.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> viewPager?.isUserInputEnabled = false
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> viewPager?.isUserInputEnabled = true
        }
        // Returning true always claims the whole touch stream, so ACTION_UP or ACTION_CANCEL
        // arrives and input is enabled again.
        return true
    }
}
