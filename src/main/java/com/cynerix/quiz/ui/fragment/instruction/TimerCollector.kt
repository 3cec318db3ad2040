/*
 * Renders each countdown value from the flow in the timer view: null hides the view, any other
 * value shows it. For a non-null value it also sets a clock icon on the start button. It then
 * builds a label followed by the formatted time, coloured with one of two lazily created spans.
 * The spans come in as Lazy, so neither colour object is created until the first value that needs
 * it.
 */
package com.cynerix.quiz.ui.fragment.instruction

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import binding.InstructionBinding
import com.cynerix.utils.TimeFormatter
import com.cynerix.quiz.ui.utils.ViewUtils
import com.cynerix.quiz.logging.DebugLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import com.cynerix.app.R.drawable as DrawableIds
import com.cynerix.app.R.string as StringRes

class TimerCollector(
    private val scope: CoroutineScope,
    private val binding: InstructionBinding,
    private val fragment: InstructionFragment,
    private val greySpan: Lazy<ForegroundColorSpan>,
    private val redSpan: Lazy<ForegroundColorSpan>
) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        when (value) {
            // Hiding on null leaves the button icon and the last text in place.
            null -> ViewUtils.hide(binding.timerTextView)
            else -> {
                ViewUtils.show(binding.timerTextView)
                // requireContext throws if the fragment is not attached, so values must only
                // arrive while it is.
                binding.startButton.icon = ContextCompat.getDrawable(fragment.requireContext(), DrawableIds.q_ic_clock)
                val teststartText = StringRes.q_test_starts
                // Remaining time above one second uses the red span, otherwise the grey one
                val color = when {
                    // The comparison is strict: a value of 1001 takes the red span, while 1000 and
                    // below, zero included, take the grey one.
                    value > 1000L -> redSpan.value
                    else -> greySpan.value
                }
                // Logs the chosen span along with the raw value on every non-null emission.
                DebugLogger.log(color, value)
                // Only the appended time carries the colour; SPAN_EXCLUSIVE_EXCLUSIVE keeps the
                // span from growing over text inserted at either edge.
                binding.timerTextView
                    .text = SpannableStringBuilder(fragment.getString(teststartText))
                    .append(" ")
                    .append(
                        TimeFormatter.format(value),
                        color,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
            }
        }
    }
}
