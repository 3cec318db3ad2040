/*
 * Drives the quiz submit dialog: on creation it checks the quiz data, injects dependencies,
 * submits the quiz and starts a timer. Submit results arrive through resultScope and become
 * Success or Error values in state. The session's result availability policy decides the success
 * text, which either confirms the submit or counts down to the result. The dialog renders state
 * and reacts to one-time SubmitEvent values from eventFlow. Its buttons run closeScope and
 * positiveScope, which retry, refresh the message or send ResultReady or ResultPending.
 */
package com.cynerix.quiz.ui.fragment.submit

import com.cynerix.quiz.core.models.AnalyticsEvents as AnalyticsEvent
import javax.inject.Inject
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.core.models.quizpolicy.ResultAvailabilityPolicy
import com.cynerix.quiz.core.networking.NetworkConnectivityObserver
import com.cynerix.quiz.core.time.NetworkTime
import com.cynerix.quiz.domain.usecase.QuizSubmitUseCase
import com.cynerix.quiz.domain.usecase.QuizUseCase
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.UiState
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.utils.TimeFormatter
import com.cynerix.quiz.ui.utils.checkNulls
import com.cynerix.quiz.ui.utils.launchTimer
import com.cynerix.quiz.utils.OneOffScope
import com.cynerix.quiz.domain.model.EvaluatedResult
import com.cynerix.app.R
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class SubmitDialogViewModel(private val quizViewModel: QuizViewModel) : ViewModel() {

    /**
     * Set by the inject call in init, so any read before that call throws
     * UninitializedPropertyAccessException. updateSuccessMessage and positiveScope both read it.
     */
    @Inject
    lateinit var quizUseCase: QuizUseCase

    /**
     * Starts as Loading. positiveScope branches on Error versus Success, and the timer refreshes
     * only Success.
     */
    private val mutableState = MutableStateFlow<UiState<UiText>>(UiState.Loading())
    val state: StateFlow<UiState<UiText>> = mutableState.asStateFlow()

    /**
     * A rendezvous channel, so send suspends until the dialog collects. receiveAsFlow hands each
     * event to exactly one collector.
     */
    private val events = Channel<SubmitEvent>()
    val eventFlow = events.receiveAsFlow()

    /**
     * Is null when quizData is null. The safe calls in submitQuiz and resultScope then submit
     * nothing and collect nothing.
     */
    private val submitUseCase: QuizSubmitUseCase? by lazy {
        val quizData = quizViewModel.quizData
        if (quizData != null) {
            QuizSubmitUseCase(
                quizViewModel.quizId,
                quizData,
                quizViewModel.sessionId,
                viewModelScope
            )
        } else {
            null
        }
    }

    sealed interface SubmitEvent {
        object ResultReady : SubmitEvent
        object ResultPending : SubmitEvent
    }

    // Declared above the init block: the init block starts the submit, which can reach this while the
    // constructor still runs.
    private val resultScope by lazy { OneOffScope(viewModelScope) {
        // Only a successful EvaluatedResult.Evaluation changes the message; other successful
        // values leave state as it is.
        submitUseCase?.resultFlow?.collect { result ->

            if (result.isSuccess &&
                result.getOrNull() is EvaluatedResult.Evaluation
            ) {
                //Quiz Submitted
                //Check if result is available now or later
                updateSuccessMessage()
            }

            val exp = result.exceptionOrNull()
            if (exp != null) {
                //If its internet Error then show proper message
                if (exp is IOException) {
                    // Network failures get the fixed internet message; any other exception is
                    // turned into text by TimeFormatter.
                    mutableState.emit(
                        UiState.Error(
                            UiText.FormattedText(R.string.q_submit_internet_error_info),
                            exp
                        )
                    )
                } else {
                    //Most probably server issue
                    mutableState.emit(
                        UiState.Error(
                            TimeFormatter.toUiText(exp),
                            exp
                        )
                    )
                }
            }
        }
    } }

    init {
        checkNulls(
            quizViewModel.quizData,
            quizViewModel.quizDetails,
            quizViewModel.quizSession
        ) { events.send(SubmitEvent.ResultPending) } // Close dialog if any of values are null

        // Must run before submitQuiz, because collected results call updateSuccessMessage, which
        // reads quizUseCase.
        Adda247Quiz.addaQuizComponent.inject(this)

        //Submit Quiz and listen to timer
        submitQuiz()
        // Runs 15 minutes with one-minute ticks. Each tick recomputes the countdown only while
        // state is Success, so an Error or Loading screen is not overwritten. When time runs out,
        // the dialog is told the result is pending.
        launchTimer(
            15 * 60 * 1000L,
            60 * 1000L,
            onTick = {
                //Update Message with result time
                when (state.value) {
                    is UiState.Success -> updateSuccessMessage()
                    else -> Unit
                }
            },
            timeFinished = {
                //Dismiss Dialog
                events.send(SubmitEvent.ResultPending)
            }
        )
    }

    /**
     * Splits the remaining milliseconds into days, hours and minutes, dropping seconds and
     * skipping zero parts. Example: 90,061,000 ms gives 1 day (86,400,000), then 3,661,000 left
     * gives 1 hour, then 61,000 gives 1 minute. Exactly 2 days gives only the day part.
     */
    private fun formatTimeToResult(mTimeToResult: Long): UiText {
        val days = TimeUnit.MILLISECONDS.toDays(mTimeToResult)
        val remainingTime = mTimeToResult - TimeUnit.DAYS.toMillis(days)

        val hours = TimeUnit.MILLISECONDS.toHours(remainingTime)
        val remainingMinutes = TimeUnit.MILLISECONDS.toMinutes(remainingTime - TimeUnit.HOURS.toMillis(hours))

        //Create a text with format {Day Hours:Min}
        val resultList = mutableListOf<UiText>()

        if (days > 0) {
            resultList.add(
                UiText.PluralText(
                    R.plurals.q_day,
                    days.toInt(),
                )
            )
        }
        if (hours > 0) {
            resultList.add(
                UiText.PluralText(
                    R.plurals.q_hr,
                    hours.toInt(),
                )
            )
        }
        if (remainingMinutes > 0) {
            resultList.add(
                UiText.PluralText(
                    R.plurals.q_min,
                    remainingMinutes.toInt(),
                )
            )
        }

        // Empty only when under one minute remains, as with 59,999 ms, so a vague wording is shown
        // instead.
        return if (resultList.isEmpty()) {
            UiText.FormattedText(R.string.q_sometime)
        } else {
            UiText.JoinedText(
                text = *resultList.toTypedArray()
            )
        }
    }

    /**
     * Returns the launched Job. The result collector is started before the submit is triggered, so
     * an early result is not missed. positiveScope calls this again to retry.
     */
    private fun submitQuiz() = viewModelScope.launch {
        if (NetworkConnectivityObserver.checkConnection()) {
            //Start by observing result flow
            resultScope.invoke()
            //Call to submit quiz
            submitUseCase?.scope?.invoke()
        } else {
            //No Internet, update the view
            mutableState.emit(
                UiState.Error(
                    UiText.FormattedText(R.string.q_submit_internet_error_info),
                    IOException()
                )
            )
        }
    }


    /**
     * Set Appropriate message when quiz is success - Result pending or Result Ready
     */
    private suspend fun updateSuccessMessage() {
        // With no stored session, state stays unchanged.
        val session = quizUseCase.getSession(quizViewModel.sessionId) ?: return

        // Policies other than AvailableNow and AvailableAt leave the message as it is.
        when (val resultPolicy = session.resultAvailabilityPolicy) {
            is ResultAvailabilityPolicy.AvailableNow -> showSubmitSuccess()
            is ResultAvailabilityPolicy.AvailableAt -> {
                // Measured against NetworkTime rather than the device clock. Zero or a negative
                // value means the result time has passed.
                val mTimeToResult =
                    (resultPolicy.availableTimeInMills - NetworkTime.now())
                if (mTimeToResult < 1) {
                    //Result available now, show submit success
                    showSubmitSuccess()
                } else {
                    val formattedTime = formatTimeToResult(mTimeToResult)
                    //Quiz Submit - Success - Result in {Day Hr:Min}

                    val message = UiText.FormattedText(
                        R.string.q_submit_success_result_awaited,
                        Adda247Quiz.instance.getQuizGlobalConfig().userDetails.userName() ?: "",
                        formattedTime
                    )
                    // Re-emitted on each timer tick, so the shown countdown shrinks minute by
                    // minute.
                    mutableState.emit(UiState.Success(message))
                }
            }
            else -> Unit
        }
    }

    private suspend fun showSubmitSuccess() {
        //Quiz Submit - Success
        val message = UiText.FormattedText(
            R.string.q_submit_success,
            Adda247Quiz.instance.getQuizGlobalConfig().userDetails.userName() ?: ""
        )
        mutableState.emit(UiState.Success(message))
    }

    /**
     * Sends ResultPending, which suspends until the dialog receives it, then waits one second.
     */
    val closeScope = OneOffScope(viewModelScope) {
        //Notify Observers that result is pending
        events.send(SubmitEvent.ResultPending)
        //Now wait before triggering notification
        delay(1000)
    }

    val positiveScope = OneOffScope(viewModelScope) {
        // State is read before the session lookup; with no session, the press does nothing.
        val uiState = mutableState.value
        val session = quizUseCase.getSession(quizViewModel.sessionId) ?: return@OneOffScope
        // Error: show Loading, then retry the submit if the session is not COMPLETED, otherwise
        // only rebuild the success message. Success: tell the dialog whether the result is ready.
        // Loading presses are ignored.
        when (uiState) {
            is UiState.Error -> {
                //Waiting for Result Update UI
                mutableState.emit(UiState.Loading())

                //If quiz is not completed then call submit
                //If quiz is submitted then wait notify for result ready
                if (session.status != QuizStatus.COMPLETED) {
                    //Quiz is not submitted, Retry Submit
                    submitQuiz()
                } else {
                    //Quiz is completed, wait for result ready
                    updateSuccessMessage()
                }

                AnalyticsTracker
                    .track(AnalyticsEvent.ResultCheckAfterSubmitEvent(quizViewModel.sessionId))
                // The Error path returns here and so skips the closing one-second delay.
                return@OneOffScope
            }
            is UiState.Success -> {
                val resultPolicy = session.resultAvailabilityPolicy

                // Pending only for an AvailableAt time still in the future. AvailableNow, a passed
                // time or any other policy counts as ready.
                if (resultPolicy is ResultAvailabilityPolicy.AvailableAt &&
                    resultPolicy.availableTimeInMills > NetworkTime.now()
                ) {
                    //Result is pending, Send Result Pending for network retrieval
                    events.send(SubmitEvent.ResultPending)
                } else {
                    //Result is ready
                    events.send(SubmitEvent.ResultReady)
                }
            }
            else -> Unit
        }

        //Delay notification
        delay(1000)
    }

}
