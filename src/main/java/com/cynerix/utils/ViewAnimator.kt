package com.cynerix.utils

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.View

/** Small view animations the screens share. */
object ViewAnimator {

    /**
     * Scales [view] from [from] to [to] and back over [durationMs] each way; with [repeat] it keeps
     * pulsing until the view is gone, else it runs once.
     */
    @JvmStatic
    fun pulse(view: View, durationMs: Long, repeat: Boolean, from: Float, to: Float): ObjectAnimator {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to)
        )
        animator.duration = durationMs
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = if (repeat) ValueAnimator.INFINITE else 1
        animator.start()
        return animator
    }
}
