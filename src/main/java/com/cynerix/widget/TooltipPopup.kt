package com.cynerix.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.cynerix.app.R

/**
 * A dismiss-on-touch-outside tooltip showing [text] in [contentView], below or above [anchor] per [gravity];
 * [onDismiss] runs when it is dismissed.
 */
class TooltipPopup @JvmOverloads constructor(
    private val activity: Activity?,
    private val contentView: View,
    private val anchor: View,
    private val text: String,
    private val gravity: Int,
    private val onDismiss: Runnable? = null,
) {
    fun show() {
        if (activity == null || activity.isFinishing) return
        contentView.findViewById<TextView>(R.id.tooltipText)?.text = text
        PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            isOutsideTouchable = true
            setOnDismissListener { onDismiss?.run() }
            showAsDropDown(anchor, 0, 0, gravity)
        }
    }
}
