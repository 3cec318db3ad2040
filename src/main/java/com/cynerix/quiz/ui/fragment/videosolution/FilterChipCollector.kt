package com.cynerix.quiz.ui.fragment.videosolution

import com.cynerix.quiz.ui.popup.FilterPopup
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import databinding.VideoSolutionContainerBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * FlowCollector that updates the visibility of the filter chips.
 * For each item in filterList, the matching chip is shown when the emitted set
 * contains that item and hidden otherwise.
 *
 * The binding is used to access the chips in the UI.
 */
class FilterChipCollector(
    private val coroutineScope: CoroutineScope,
    private val filterList: MutableSet<FilterPopup.FilterItem>,
    private val binding: VideoSolutionContainerBinding
) : FlowCollector<Set<FilterPopup.FilterItem>> {
    /**
     * Only chips for items in filterList are touched; chips for other items keep their visibility.
     * An empty set hides every listed chip.
     */
    override suspend fun emit(filters: Set<FilterPopup.FilterItem>) {
        filterList.forEach {
            // No else branch, so this when must list every FilterItem; a new item needs its own
            // branch here.
            val chipToUpdate = when (it) {
                FilterPopup.FilterItem.All -> binding.chipAll
                FilterPopup.FilterItem.NotEvaluated -> binding.chipNotEvaluated
                FilterPopup.FilterItem.Unattempted -> binding.chipUnattempted
                FilterPopup.FilterItem.Correct -> binding.chipCorrect
                FilterPopup.FilterItem.Incorrect -> binding.chipIncorrect
            }
            if (filters.contains(it)) {
                chipToUpdate.show()
            } else {
                chipToUpdate.hide()
            }
        }
    }
}
