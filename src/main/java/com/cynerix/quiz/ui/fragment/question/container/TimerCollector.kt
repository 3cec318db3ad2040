/*
 * Shows the remaining time from a flow in the timer text view. A null value hides the view. Any
 * other value shows the view with a label, followed by the formatted time in the red span.
 */
package com.cynerix.quiz.ui.fragment.question.container

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import com.cynerix.utils.TimeFormatter
import com.cynerix.quiz.ui.utils.hide
import com.cynerix.quiz.ui.utils.show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.R.string as StringRes
import com.cynerix.app.databinding.QuestionContainerBinding

internal class TimerCollector(
    private val scope: CoroutineScope,
    private val binding: QuestionContainerBinding,
    private val fragment: QuestionContainerFragment,
    private val redSpan: Lazy<ForegroundColorSpan>
) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        if (value == null) {
            binding.timerTextView.hide()
        } else {
            val view = binding.timerTextView
            view.show()
            // A new builder is made for each value, so the old text and span are replaced instead
            // of added to.
            val builder = SpannableStringBuilder(fragment.getString(StringRes.q_total_time_left))
            builder.append(": ")
            // Only the remaining time is highlighted
            builder.append(TimeFormatter.formatTime(value), redSpan.value, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.text = builder
        }
    }
}
