/*
 * Shows each string emitted by the collected flow in the status text view and puts a down-arrow
 * drawable at the view's end.
 */
package com.cynerix.quiz.ui.fragment.instruction

import binding.InstructionBinding
import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.R.drawable as DrawableIds

class TextCollector(
    private val scope: CoroutineScope,
    private val binding: InstructionBinding
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // A null emission is skipped, so the view keeps the last text and drawable it showed.
        value?.let {
            binding.statusText
                .apply {
                    text = it
                    // Set again on every non-null value, so the arrow is present whenever the text
                    // changes.
                    ViewUtils.setEndDrawable(
                        this,
                        DrawableIds.arrow_down
                    )
                }
        }
    }
}
