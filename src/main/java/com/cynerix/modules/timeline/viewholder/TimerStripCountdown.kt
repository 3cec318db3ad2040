/*
 * Counts down in one-second ticks and writes a readable remaining-time label into shared text
 * state on each tick, then calls onDone when time runs out.
 */
package com.cynerix.modules.timeline.viewholder

import android.content.Context
import android.os.CountDownTimer
import androidx.compose.runtime.MutableState
import com.cynerix.app.R
import java.util.Locale

class TimerStripCountdown(
    millisInFuture: Long,
    private val context: Context,
    private val text: MutableState<String>,
    private val onDone: () -> Unit
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) {
        // Pull each time unit out of the remaining-ms count
        val (hours, minutes, seconds) = splitTimeParts(millisUntilFinished)

        // If any whole hours remain, the label is a plural hours string. Otherwise it shows
        // minutes and seconds padded to two digits, so 5 min 7 s shows as 05:07 followed by the
        // min resource.
        val label = if (hours > 0) {
            context.resources.getQuantityString(R.plurals.q_hr, hours.toInt(), hours.toInt())
        } else {
            String.format(
                Locale.ENGLISH,
                "%02d:%02d %s",
                minutes,
                seconds,
                context.resources.getString(R.string.min)
            )
        }

        // Push the new label into observable state
        text.value = label
    }

    override fun onFinish() {
        onDone()
    }
}
