/*
 * Highlights a target view with an overlay that has a hole in it, and places a tooltip beside it.
 * playOn stores the target and runs attachViews either at once or after the target's first layout.
 * attachViews builds the FrameLayoutWithHole, wires its clicks from the Overlay, adds it over the
 * content view and then shows the tooltip. showToolTip positions the tooltip from the target's
 * screen location, clamps it to the window width and registers a PositionListener that recomputes
 * y once the tooltip is laid out. setOverlay and setToolTip should come before playOn, because
 * attachViews may run inside playOn and reads both.
 */
package com.cynerix.widget.tourguide

import android.app.Activity
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.cynerix.app.R
import com.cynerix.app.databinding.ToolTipLayoutBinding


open class TourGuide(activity: Activity) {
    enum class MotionType { ALLOW_ALL, CLICK_ONLY, SWIPE_ONLY }

    private var overlay: Overlay? = null
    private var motionType = MotionType.CLICK_ONLY
    private var technique = Technique.CLICK
    private var toolTip: ToolTip? = null
    private var toolTipView: View? = null
    private var holeLayout: FrameLayoutWithHole? = null
    /**
     * Set by playOn; computeX, computeY and every attach step read it, so none of them may run
     * before playOn.
     */
    protected lateinit var highlightedView: View
    private val activity: Activity

    enum class Technique {
        CLICK,
        HORIZONTAL_LEFT
    }

    fun setOverlay(overlay: Overlay?) {
        this.overlay = overlay
    }

    open fun setToolTip(toolTip: ToolTip): TourGuide {
        this.toolTip = toolTip
        return this
    }

    /**
     * Returns the tooltip's left edge in screen pixels. LEFT is checked first: it puts the
     * tooltip's right edge at the target's left edge, moved back by adjustment so the two overlap.
     * RIGHT starts the tooltip at the target's right edge minus adjustment, and any other gravity
     * centres it. Example: target x 100, width 200, tooltip 80, adjustment 30 gives 50 for LEFT,
     * 270 for RIGHT and 160 for centre.
     */
    private fun computeX(
        gravity: Int,
        toolTipMeasuredWidth: Int,
        targetViewX: Int,
        adjustment: Float
    ): Int {
        var x = 0
        if (gravity and Gravity.LEFT == Gravity.LEFT) {
            x = targetViewX - toolTipMeasuredWidth + adjustment.toInt()
        } else if (gravity and Gravity.RIGHT == Gravity.RIGHT) {
            x = targetViewX + highlightedView.width - adjustment.toInt()
        } else {
            x = targetViewX + highlightedView.width / 2 - toolTipMeasuredWidth / 2
        }
        return x
    }

    /**
     * Returns the tooltip's top edge. With TOP the tooltip sits above the target, pushed down by
     * adjustment when LEFT or RIGHT is also set and lifted by it otherwise. Without TOP it sits
     * below the target, overlapping by adjustment for LEFT or RIGHT and gapped by it otherwise.
     * Example: target y 500, height 100, tooltip 60, adjustment 30 gives 410 for TOP, 470 for
     * TOP|LEFT, 570 for LEFT and 630 for BOTTOM.
     */
    private fun computeY(
        gravity: Int,
        toolTipMeasuredHeight: Int,
        targetViewY: Int,
        adjustment: Float
    ): Int {
        var y = 0
        if (gravity and Gravity.TOP == Gravity.TOP) {
            y = if (gravity and Gravity.LEFT == Gravity.LEFT || gravity and Gravity.RIGHT == Gravity.RIGHT) {
                targetViewY - toolTipMeasuredHeight + adjustment.toInt()
            } else {
                targetViewY - toolTipMeasuredHeight - adjustment.toInt()
            }
        } else if (gravity and Gravity.LEFT == Gravity.LEFT || gravity and Gravity.RIGHT == Gravity.RIGHT) {
            y = targetViewY + highlightedView.height - adjustment.toInt()
        } else {
            y = targetViewY + highlightedView.height + adjustment.toInt()
        }
        return y
    }

    /**
     * An overlay click listener takes precedence and makes the whole layer clickable. Otherwise a
     * clickable hole gets the target as its hole and a silent listener, and with no overlay the
     * layer is left as built.
     */
    private fun configureHole(hole: FrameLayoutWithHole) {
        if (overlay == null) return

        if (overlay!!.onClickListener != null) {
            hole.isClickable = true
            hole.setOnClickListener(overlay!!.onClickListener)
        } else if (overlay!!.isHoleClickable) {
            hole.setViewHole(highlightedView)
            hole.isSoundEffectsEnabled = false
            // Empty listener so that clicks on the hole are consumed
            hole.setOnClickListener { }
        }
    }

    private fun addHoleToContent() {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        val view = activity.window.decorView.findViewById<View>(android.R.id.content)
        val viewGroup = view as ViewGroup
        val location = IntArray(2)
        viewGroup.getLocationOnScreen(location)
        // The negative top margin equals the content view's screen y, which moves the layer up to
        // start at the top of the screen.
        params.setMargins(0, -location[1], 0, 0)
        viewGroup.addView(holeLayout, params)
    }


    private fun showToolTip() {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Without a tooltip only the overlay is shown; params goes unused.
        if (toolTip == null) return
        val content = activity.window.decorView as ViewGroup
        val inflater = activity.layoutInflater
        // The default layout is filled from the ToolTip; an empty title or description hides its
        // text view, and a width other than -1 replaces wrap_content.
        if (toolTip!!.customView == null) {
            val binding = ToolTipLayoutBinding.inflate(inflater)
            toolTipView = binding.root
            binding.container.setBackgroundColor(toolTip!!.backgroundColor)
            binding.title.setTextColor(toolTip!!.textColor)
            binding.description.setTextColor(toolTip!!.textColor)
            if (toolTip!!.title.isEmpty()) {
                binding.title.visibility = View.GONE
            } else {
                binding.title.visibility = View.VISIBLE
                binding.title.text = toolTip!!.title
            }
            if (toolTip!!.description.isEmpty()) {
                binding.description.visibility = View.GONE
            } else {
                binding.description.visibility = View.VISIBLE
                binding.description.text = toolTip!!.description
            }
            if (toolTip!!.width != -1) params.width = toolTip!!.width
        } else {
            toolTipView = toolTip!!.customView
        }
        val tooltipView = toolTipView ?: return
        tooltipView.startAnimation(toolTip!!.animation)
        if (toolTip!!.dropShadow) {
            tooltipView.background = ContextCompat.getDrawable(
                tooltipView.context,
                R.drawable.tourguide_drop_shadow
            )
        }
        val location = IntArray(2)
        // The target's screen position is the anchor for both computeX and computeY.
        highlightedView.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        tooltipView.measure(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        var width = if (toolTip!!.width != -1) toolTip!!.width else tooltipView.measuredWidth
        val height = tooltipView.measuredHeight
        val point = Point()
        // Ten density-independent pixels converted to pixels, for example 30 px at density 3.
        val adjustment = activity.resources.displayMetrics.density * 10
        // A tooltip wider than the window is positioned as if it were exactly as wide as the
        // window.
        if (width > content.width) {
            point.x = computeX(toolTip!!.gravity, content.width, x, adjustment)
        } else {
            point.x = computeX(toolTip!!.gravity, width, x, adjustment)
        }
        point.y = computeY(toolTip!!.gravity, height, y, adjustment)
        (tooltipView.parent as? ViewGroup)?.removeView(tooltipView)
        runCatching {
            content.addView(tooltipView, params)
        }
        // These clamps come after addView because they write tooltipView.layoutParams, which is
        // params once added. Example with a 1080 px window: x -40 and width 300 become width 260
        // at x 0, while x 900 and width 300 become width 180.
        if (width > content.width) {
            tooltipView.layoutParams.width = content.width
            width = content.width
        }
        if (point.x < 0) {
            tooltipView.layoutParams.width = (point.x + width)
            point.x = 0
        }
        if (point.x + width > content.width) {
            tooltipView.layoutParams.width = content.width - point.x
        }
        if (toolTip!!.onClickListener != null) {
            tooltipView.setOnClickListener(toolTip!!.onClickListener)
        }
        // The listener gets the target's raw y rather than point.y, because it recomputes the top
        // from the laid-out height.
        val viewTreeObserver = tooltipView.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(
            PositionListener(
                tooltipView,
                this,
                toolTip!!,
                y,
                adjustment,
                params
            )
        )
        // The margins go into the same params object the view now holds, so the pending layout
        // uses them.
        params.setMargins(point.x, point.y, 0, 0)
    }

    /**
     * Positions depend on the target's size and screen location, so attaching waits until the
     * target is laid out; the listener removes itself so that it attaches only once.
     */
    private fun waitForLayout() {
        if (ViewCompat.isLaidOut(highlightedView)) {
            attachViews()
        } else {
            highlightedView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    highlightedView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    attachViews()
                }
            })
        }
    }

    private fun attachViews() {
        holeLayout = FrameLayoutWithHole(
            activity,
            highlightedView,
            motionType,
            overlay
        )
        configureHole(holeLayout!!)
        addHoleToContent()
        showToolTip()
    }

    /**
     * Reverses attachViews: the hole layer is handed to its cleanUp, and the tooltip is removed
     * from the decor view it was added to.
     */
    fun dismiss() {
        if (holeLayout != null) {
            holeLayout!!.cleanUp()
        }
        (activity.window.decorView as ViewGroup).removeView(toolTipView)
    }

    /**
     * Returns this for chaining, though attaching may happen later, on the target's next layout.
     */
    open fun playOn(targetView: View): TourGuide {
        highlightedView = targetView
        waitForLayout()
        return this
    }

    init {
        this.activity = activity
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity): TourGuide {
            return TourGuide(activity)
        }

        /**
         * Lets PositionListener reach the private computeY of a given instance, which needs that
         * instance's highlightedView height.
         */
        fun computeYOf(
            tourGuide: TourGuide,
            gravity: Int,
            toolTipMeasuredHeight: Int,
            targetViewY: Int,
            adjustment: Float
        ): Int {
            return tourGuide.computeY(gravity, toolTipMeasuredHeight, targetViewY, adjustment)
        }
    }

}
