package com.cynerix.quiz.ui.utils

import android.view.View

/** View helpers of the quiz screens. */
object ViewUtils {
    fun show(view: View?) {
        view?.visibility = View.VISIBLE
    }

    fun hide(view: View?) {
        view?.visibility = View.GONE
    }
}
