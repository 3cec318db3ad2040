/*
 * Runs on the root's pre-draw pass after a table rebuild and defers the check once more, by adding
 * ScrollBarVisibilityUpdater as a one-shot pre-draw listener on the table layout, so the table's
 * new width is measured first.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import android.view.View
import androidx.core.view.OneShotPreDrawListener
import com.cynerix.app.databinding.DialogGenericSectionBinding as GenericSectionBinding

class ScrollBarLayoutPoster(
    private val view: View,
    private val binding: GenericSectionBinding,
    private val contentWidth: Lazy<Int>,
    private val scrollViewWidth: Lazy<Int>,
) : Runnable {
    override fun run() {
        val tableLayout = binding.tableLayout
        OneShotPreDrawListener.add(
            tableLayout,
            ScrollBarVisibilityUpdater(tableLayout, binding, contentWidth, scrollViewWidth),
        )
    }
}
