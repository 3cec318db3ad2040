/*
 * Counts down the given milliseconds and does nothing on each tick; when time runs out it sets the
 * shared isLive state to false and then calls onFinished.
 */
package com.cynerix.modules.timeline.viewholder

import android.os.CountDownTimer
import androidx.compose.runtime.MutableState

class FreeLiveClassCountdownTimer(
    millisInFuture: Long,
    private val onFinished: () -> Unit,
    private val isLive: MutableState<Boolean>
) : CountDownTimer(millisInFuture, 1000L) {

    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() {
        isLive.value = false
        onFinished()
    }
}
