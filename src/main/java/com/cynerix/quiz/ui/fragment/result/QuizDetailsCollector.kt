/*
 * Shows the quiz title on the result screen for each QuizDetails value that the flow emits. A null
 * value or an empty title leaves the title view as it was. Otherwise the view is shown, filled and
 * made interactive, and it gets a layout listener and a click listener that both carry the same
 * title.
 */
package com.cynerix.quiz.ui.fragment.result

import com.cynerix.quiz.domain.model.QuizDetails
import com.cynerix.quiz.ui.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import databinding.ResultBinding

class QuizDetailsCollector(
    private val scope: CoroutineScope,
    private val binding: ResultBinding,
    private val fragment: ResultFragment
) : FlowCollector<QuizDetails?> {

    override suspend fun emit(quizDetails: QuizDetails?) {
        // A null QuizDetails and a null title both become an empty string, so the single
        // isNotEmpty check covers every case in which nothing is shown.
        val quizTitle = quizDetails?.title ?: ""
        binding.quizTitleText.let { textView ->
            if (quizTitle.isNotEmpty()) {
                ViewUtils.show(textView)
                textView.text = quizTitle
                textView.isClickable = true
                textView.isFocusable = true
                textView.isEnabled = true

                // Run the title check after the next layout pass.
                val observer = textView.viewTreeObserver
                // The same observer instance is passed to the listener it registers, along with
                // the title it should check.
                if (observer != null) {
                    observer.addOnGlobalLayoutListener(
                        TextMatchLayoutListener(textView, observer, fragment, quizTitle)
                    )
                }

                // setOnClickListener replaces any earlier listener, so the tooltip always uses the
                // title from the latest emission.
                textView.setOnClickListener(
                    TooltipClickListener(fragment, binding, quizTitle)
                )
            }
        }
    }
}
