package com.cynerix.ivs.player.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.cynerix.app.R

/**
 * The player's rewind bar: a seek bar over the recording so far (0..1000, the end being live), the
 * time behind live, the LIVE label, 10-second rewind/forward and "back to live".
 */
class DvrControlsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    val seekBar = SeekBar(context).apply { max = 1000; progress = 1000 }
    val clockText = TextView(context).apply { setTextColor(Color.WHITE) }
    val liveLabel = TextView(context).apply { setText(R.string.ivs_live); setTextColor(Color.RED) }
    val rewind = Button(context).apply { setText(R.string.ivs_rewind) }
    val forward = Button(context).apply { setText(R.string.ivs_forward) }
    val backToLive = Button(context).apply { setText(R.string.ivs_back_to_live); visibility = View.INVISIBLE }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(liveLabel)
        addView(rewind)
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(forward)
        addView(clockText)
        addView(backToLive)
    }

    /** Puts the bar at a point of the recording, on its 0..1000 scale (1000 = live). */
    fun setDuration(progress: Int) {
        seekBar.progress = progress
    }

    /** A paused stream falls behind live: the LIVE label dims. */
    fun setBehindLive(paused: Boolean) {
        liveLabel.alpha = if (paused) 0.4f else 1f
    }

    /** The LIVE label is red while playing and white while paused. */
    fun setLiveIndicator(paused: Boolean) {
        liveLabel.setTextColor(if (paused) Color.WHITE else Color.RED)
    }
}
