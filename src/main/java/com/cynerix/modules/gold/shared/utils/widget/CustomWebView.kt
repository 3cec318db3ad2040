/*
 * WebView that sends every touch to its own gesture detector and fires the registered click
 * listener as soon as a finger goes down. The detector and listener are created in the
 * constructors.
 */
package com.cynerix.modules.gold.shared.utils.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

class CustomWebView : WebView {
    /**
     * Property initializers run after the super constructor, and lateinit fields throw if read
     * before they are set; this flag guards onTouchEvent against that.
     */
    private var initialized = false
    private lateinit var gestDetector: GestureDetector
    private var clickListener: View.OnClickListener? = null
    private lateinit var gestureListener: GestureDetector.SimpleOnGestureListener

    constructor(context: Context) : super(context) {
        initGestureDetector()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initGestureDetector()
    }

    private fun initGestureDetector() {
        gestureListener = object : GestureDetector.SimpleOnGestureListener() {
            // Returning true from onDown is what lets the detector keep receiving the rest of the
            // gesture.
            override fun onDown(event: MotionEvent): Boolean {
                clickListener?.onClick(this@CustomWebView)
                return true
            }
        }
        gestDetector = GestureDetector(context, gestureListener)
        initialized = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (initialized) {
            // The detector's result is returned without calling super.
            return gestDetector.onTouchEvent(event)
        }
        return false
    }

    /**
     * The listener is also stored locally so onDown can call it.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        super.setOnClickListener(listener)
        clickListener = listener
    }
}
