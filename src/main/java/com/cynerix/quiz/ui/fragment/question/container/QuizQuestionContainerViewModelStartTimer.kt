package com.cynerix.quiz.ui.fragment.question.container

import android.os.CountDownTimer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/**
 * Custom [CountDownTimer] implementation for quiz, ticking every 1000ms. It will
 * - Update the section time left on every tick.
 * - Use [QuizQuestionContainerViewModel.timerFlow] to emit the remaining time on every tick, adding
 * [QuizQuestionContainerViewModel.questionTimeLeftMillis] for section based timers.
 * - Execute [QuizQuestionContainerViewModel.timerFinishedSuspend] on finish of timer.
 *
 * @param isSingleTimer true for quiz containing single timer.
 * @param isSectionBasedTimer true for quiz containing section based timer.
 * @property model the view model, which's methods, properties will be invoked or used.
 */
class QuizQuestionContainerViewModelStartTimer(
    millisInFuture: Long,
    private val model: QuizQuestionContainerViewModel,
    private val isSingleTimer: Boolean,
    private val isSectionBasedTimer: Boolean,
) : CountDownTimer(
    millisInFuture,
    /* countDownInterval = */ 1000
) {
    override fun onFinish() {
        // The suspend handler is launched in viewModelScope, so it is cancelled along with the
        // view model.
        model.viewModelScope.launch {
            model.timerFinishedSuspend()
        }
    }

    /**
     * For section timers, this section's remaining time plus later sections' time gives the whole
     * quiz remaining: 60000 + 300000 = 360000.
     */
    override fun onTick(millisUntilFinished: Long) {
        // Set synchronously before launching, so it is recorded on every tick even when neither
        // flag is set.
        model.setSectionTimeLeftMillis(millisUntilFinished=millisUntilFinished)
        model.viewModelScope.launch {
            // The single-timer check runs first, so if both flags are true the raw remaining time
            // is emitted.
            if (isSingleTimer) {
                model.timerFlow.emit(millisUntilFinished)
            }
            else if (isSectionBasedTimer) {
                model.timerFlow.emit(millisUntilFinished + model.questionTimeLeftMillis)
            }
        }
    }
}
