/*
 * Corrects a tooltip's top margin once layout has given the tooltip its real height. It asks
 * TourGuide.computeYOf for y and writes it into the layout params that showToolTip also fills.
 */
package com.cynerix.widget.tourguide

import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout


class PositionListener internal constructor(
    private val view: View,
    private val guide: TourGuide,
    private val toolTip: ToolTip,
    private val targetY: Int,
    private val adjustment: Float,
    private val params: FrameLayout.LayoutParams
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first means the correction runs only on the first layout pass after the
        // listener is added.
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val toolTipMeasuredHeight = view.height
        val y = TourGuide.computeYOf(
            guide,
            toolTip.gravity,
            toolTipMeasuredHeight,
            targetY,
            adjustment
        )
        params.setMargins(view.x.toInt(), y, 0, 0)
    }
}
