/*
 * Rebuilds the section's table on each emitted list of rows, with the first row as the header,
 * then schedules ScrollBarLayoutPoster to run once before the next draw, after the new rows are
 * measured.
 */
package com.cynerix.quiz.ui.fragment.genericdialog

import androidx.core.view.OneShotPreDrawListener
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.utils.ViewUtils
import databinding.GenericSectionBinding
import kotlinx.coroutines.flow.FlowCollector

class RowsCollector<T>(
    private val binding: GenericSectionBinding,
    private val dialog: GenericSectionDialog,
    private val contentWidth: Lazy<Int>,
    private val scrollViewWidth: Lazy<Int>,
) : FlowCollector<T> {


    override suspend fun emit(value: T) {
        val rowsList = value as List<List<UiText>>
        // Clearing first makes each emission replace the table instead of appending to it.
        binding.tableLayout.removeAllViews()
        // Zero rows, or one row that could only be the header, hide the scroll area and the scroll
        // bar.
        if (rowsList.isEmpty() || rowsList.size == 1) {
            ViewUtils.hide(binding.verticalScroll)
            ViewUtils.hide(binding.scrollBarGroup)
        } else {
            ViewUtils.show(binding.verticalScroll)
            rowsList.forEachIndexed { index, list ->
                val stringRow = list.map { it.asString(dialog.requireContext()) }
                // With three rows, index 0 is the header, indices 0 and 1 get a horizontal split,
                // and index 2, the last, gets none.
                dialog.buildTableRows(
                    headerList = stringRow,
                    isHeader = index == 0,
                    shouldSplitHorizontally = index != rowsList.lastIndex
                ).forEach { b ->
                    binding.tableLayout.addView(b)
                }
            }
            // Runs once right before the next draw, after the rows have been measured
            OneShotPreDrawListener.add(
                binding.horizontalScrollView,
                ScrollBarLayoutPoster(
                    binding.horizontalScrollView,
                    binding,
                    contentWidth,
                    scrollViewWidth
                )
            )
        }
    }
}
