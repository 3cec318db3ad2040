/*
 * Applies each emitted position pair to the view pager: the first value is the target page and the
 * second chooses smooth scrolling.
 */
package com.cynerix.quiz.ui.fragment.question.container

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.databinding.QuestionContainerBinding

class PagerPositionCollector(
    private val scope: CoroutineScope,
    private val binding: QuestionContainerBinding
) : FlowCollector<Pair<Int, Boolean>> {
    override suspend fun emit(value: Pair<Int, Boolean>) {
        val (index, smooth) = value
        // Skipping the page already shown avoids a redundant setCurrentItem call when the same
        // position is emitted again.
        if (binding.viewPager.currentItem != index) {
            binding.viewPager.setCurrentItem(index, smooth)
        }
    }
}
