package com.cynerix.quiz.ui.fragment.instruction.viewmodel

import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.AutoStartPolicy
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.domain.model.QuizSession
import com.cynerix.quiz.ui.fragment.instruction.viewmodel.InstructionViewModel.ProceedUiItem
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.models.UiText
import kotlinx.coroutines.flow.update
import com.cynerix.app.R.string as StringRes

/**
 * Determines the start test button state based on auto-start settings.
 *
 * Logic:
 * - AutoStartPolicy.None or quiz in progress → Button shows the status text and is clickable.
 * - AutoStartPolicy.At with 5s slack:
 *   - slack >= -5000ms → Start the countdown; button shows "Start Test" and is not clickable.
 *   - slack < -5000ms → Treat as expired and go back.
 */
internal suspend fun InstructionViewModel.loadProceedButtonState(sessionDetails: QuizSession) {
        when (val autoStartPolicy = sessionDetails.autoStartPolicy) {
            is AutoStartPolicy.None -> {
                // No auto start - button shows the status text and is clickable
                _proceedItemState.emit(UiState.Success(
                    ProceedUiItem(statusTextOf(sessionDetails.status), true)
                ))
                return
            }
            else -> {
                val isInProgress = sessionDetails.status == QuizStatus.IN_PROGRESS

                // An in-progress quiz skips the timer whatever the policy is.
                if (isInProgress) {
                    _proceedItemState.emit(UiState.Success(
                        ProceedUiItem(statusTextOf(sessionDetails.status), true)
                    ))
                    return
                }

                // At and others
                when (autoStartPolicy) {
                    is AutoStartPolicy.At -> {
                        // This uses network time, not the device clock. It is negative once the
                        // start has passed: startTime 100000 and now 103000 give -3000.
                        val timeUntilStart = autoStartPolicy.startTime - NetworkTime.currentTimeMillis()
                        // A start up to 5 s late still launches the timer, which may receive a
                        // negative remaining time.
                        if (timeUntilStart >= -5000L) {
                            // Start timer; button is not clickable meanwhile.
                            launchAutoStartTimerOf(timeUntilStart, autoStartPolicy.startTime)
                            // The button stays disabled here until the timer acts; the other
                            // branches use emit instead.
                            _proceedItemState.update {
                                UiState.Success(
                                    ProceedUiItem(UiText.FormattedText(StringRes.q_start_test), false)
                                )
                            }
                        }else{
                            // More than 5 s past the start time, the screen closes instead of
                            // starting.
                            goBackWithPublish()
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }
