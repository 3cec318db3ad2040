/*
 * Countdown and null-check helpers for view models; every callback is launched as a coroutine in
 * viewModelScope, so it is cancelled along with the view model.
 */
package com.cynerix.quiz.ui.utils

import android.os.CountDownTimer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

fun ViewModel.launchTimer(
    timeToFinish: Long,
    interval: Long = 1000L,
    onTick: suspend CoroutineScope.(timeLeft: Long) -> Unit,
    timeFinished: suspend () -> Unit
) {
    // A zero or negative duration skips the timer: no ticks occur and timeFinished is launched
    // straight away.
    if (timeToFinish <= 0L) {
        viewModelScope.launch {
            timeFinished()
        }
    } else {
        object : CountDownTimer(timeToFinish, interval) {
            override fun onTick(millisUntilFinished: Long) {
                // Once viewModelScope is cancelled, the next tick stops the countdown instead of
                // launching onTick.
                if (!viewModelScope.isActive) cancel()
                else viewModelScope.launch {
                    onTick(millisUntilFinished)
                }

            }
            override fun onFinish() {
                viewModelScope.launch {
                    timeFinished()
                }
            }
        }.start()
    }
}

/** Runs [onNull] in the view model's scope when any of [values] is null. */
fun ViewModel.checkNulls(vararg values: Any?, onNull: suspend CoroutineScope.() -> Unit) {
    // Only nullness is checked; e.g. checkNulls(a, null) launches onNull, while checkNulls() with
    // no values never does.
    if (values.any { it == null }) viewModelScope.launch { onNull() }
}

/** Calls [onTick] every [interval] ms for [total] ms, then [onDone]. */
fun ViewModel.launchIntervalTimer(
    total: Long,
    interval: Long,
    onTick: suspend CoroutineScope.(timeLeft: Long) -> Unit,
    onDone: suspend () -> Unit
) = launchTimer(total, interval, onTick, onDone)
