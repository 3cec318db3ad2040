/*
 * Runs after the next layout pass to record on the fragment whether the laid-out text differs from
 * the expected string, ignoring case, then unregisters itself so it fires only once.
 */
package com.cynerix.quiz.ui.fragment.result

import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView

class TextMatchLayoutListener(
    private val view: AppCompatTextView,
    private val observer: ViewTreeObserver,
    private val fragment: ResultFragment,
    private val text: String
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Before the view has a Layout the flag is left as it was.
        if (view.layout != null) {
            // Flags whether the laid-out text differs from the full text
            fragment.isFeedbackPosted = !view.layout.text.toString()
                .equals(text, ignoreCase = true)
        }
        // Removing a listener from a dead observer throws, so removal is skipped then.
        if (observer.isAlive) {
            observer.removeOnGlobalLayoutListener(this)
        }
    }
}
