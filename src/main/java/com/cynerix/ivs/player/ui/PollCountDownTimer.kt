/*
 * Counts down a poll's remaining time every half second. Each tick writes an mm:ss label into one
 * of two text views and the remaining milliseconds into the view model. The remaining time is kept
 * in a shared Ref counter rather than in millisUntilFinished. On finish, the current question and
 * its options are marked submitted, and the result flag is shown for ten seconds from a coroutine.
 */
package com.cynerix.ivs.player.ui

import android.os.CountDownTimer
import com.cynerix.ivs.common.launchOnIoScope
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal class PollCountDownTimer(
    private val millisRemaining: Ref.IntRef,
    private val activity: IVSPlayerActivity,
    private val minutes: Ref.IntRef,
    private val seconds: Ref.IntRef,
    private val timeText: Ref.ObjectRef<String>,
    private val showInFullscreen: Boolean,
    millisInFuture: Long
) :CountDownTimer(millisInFuture, 500) {
    override fun onFinish() {
        if(activity.binding != null){
            // Text goes to y1 when polls are disabled or in fullscreen. Otherwise it goes to z1.
            if(activity.viewModel.showPollQuestion.value == false || showInFullscreen)
                activity.binding.y1.text = "00:00"
            else
                activity.binding.z1.text = "00:00"
        }
        activity.viewModel.pollRemainingTime.value = 0
        activity.viewModel.pollQuestion.value?.let {
            val qnData = it
            qnData.isSubmitted = true
            qnData.options = it.options.map { ns ->
                ns.apply { isSubmitted = true }
            }
            // Assigning the mutated object back to pollQuestion notifies its observers.
            activity.viewModel.pollQuestion.value = qnData
            activity.viewModel.pollRemainingTime.value = -1
            launchOnIoScope {
                activity.viewModel.isPollResultVisible.postValue(true)
                delay(10 * 1000L)
                activity.viewModel.isPollResultVisible.postValue(false)
                activity.viewModel.isPollClosed.postValue(false)
            }
        }

    }

    override fun onTick(millisUntilFinished: Long) {
        // Each tick subtracts exactly 500, whatever the real elapsed time. At zero or below, the
        // activity's timer onFinish is called directly.
        millisRemaining.element -= 500
        if(millisRemaining.element <= 0) {
            activity.countDownTimer?.onFinish()
        }
        activity.viewModel.pollRemainingTime.value = millisRemaining.element
        if(activity.binding != null){
            // Example: 64500 ms gives 64 seconds, so minutes is 1 and seconds is 4, formatted as
            // 01:04.
            minutes.element = millisRemaining.element / 1000 / 60
            seconds.element = (millisRemaining.element / 1000) % 60
            timeText.element = String.format(Locale.ENGLISH, "%02d:%02d", minutes.element, seconds.element)
            if(activity.viewModel.showPollQuestion.value == false || showInFullscreen)
                activity.binding.y1.text = timeText.element
            else
                activity.binding.z1.text = timeText.element
        }
    }
}
