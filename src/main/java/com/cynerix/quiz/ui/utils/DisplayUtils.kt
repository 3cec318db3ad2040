package com.cynerix.quiz.ui.utils

import android.content.Context
import com.cynerix.app.R

object DisplayUtils {
    /** The colors of the result's section legends, in section order. */
    fun getColors(context: Context): List<Int> =
        context.resources.getIntArray(R.array.q_section_colors).toList()

    /** [dp] in pixels on this screen. */
    fun dpToPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density).toInt()

    /** [dp] in pixels on this screen, unrounded. */
    fun dpToPx(context: Context, dp: Float): Float = dp * context.resources.displayMetrics.density

    fun dpToPxInt(context: Context, dp: Int): Int = dpToPx(context, dp)
}
