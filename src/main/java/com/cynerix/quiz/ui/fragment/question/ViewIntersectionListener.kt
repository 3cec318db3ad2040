/*
 * Runnable that checks whether the average-correct count text overlaps the time-spent view. On
 * overlap it hides the average-correct label and gives the count text a TooltipClickListener.
 * Otherwise it shows the label and clears that click handler. Both branches log the same message
 * with a true or false flag.
 */
package com.cynerix.quiz.ui.fragment.question

import android.view.View
import com.cynerix.quiz.logging.DebugLogger
import com.cynerix.quiz.ui.utils.ViewUtils
import databinding.QuestionBinding

internal class ViewIntersectionListener(
    val view: View,
    val binding: QuestionBinding,
    private val fragment: BaseQuestionFragment,
) : Runnable {
    override fun run() {
        if (ViewUtils.isIntersecting(binding.avgCorrectPercentCountText, binding.avgTimeSpent)) {
            DebugLogger.log("View is Intersecting", true)
            ViewUtils.hide(binding.avgCorrectPercentText)
            // Each overlapping run creates a new listener, replacing any set earlier.
            binding.avgCorrectPercentCountText.setOnClickListener(
                TooltipClickListener(
                    binding = binding,
                    fragment = fragment
                )
            )
        } else {
            DebugLogger.log("View is Intersecting", false)
            ViewUtils.show(binding.avgCorrectPercentText)
            binding.avgCorrectPercentCountText.setOnClickListener(null)
        }
    }
}
