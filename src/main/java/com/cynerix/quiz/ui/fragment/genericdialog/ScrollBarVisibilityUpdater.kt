/*
 * Shows the custom scrollbar group only when the table is wider than its horizontal scroll view.
 * It compares the lazily cached widths that it shares with the dialog's scroll listener.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import android.view.View
import com.cynerix.app.databinding.DialogGenericSectionBinding as GenericSectionBinding
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show

class ScrollBarVisibilityUpdater(private val view: View, private val binding: GenericSectionBinding, private val contentWidth: Lazy<Int>, private val scrollViewWidth: Lazy<Int>) : Runnable {
    override fun run() {
        // For example, a 900px table in a 600px viewport shows the scrollbar, while equal widths
        // hide it; each width is cached after its first read.
        val isScrollable = contentWidth.value > scrollViewWidth.value

        if (!isScrollable) {
            binding.scrollBarGroup.hide()
        } else {
            binding.scrollBarGroup.show()
        }
    }
}
