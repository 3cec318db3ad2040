/*
 * Holds the state of a quiz rating screen. A star count, seeded from navigation arguments and
 * changed by starsGiven, drives derived flows: whether feedback is needed, the title and subtitle
 * pair, and the quotes for that count. Submitting checks that low ratings carry a reason or text,
 * sends the feedback through the use case, tracks an analytics event and asks the screen to exit
 * through a one-shot event channel. Initializers and init run in source order, so quizUseCase is
 * injected before feedbackQuotes starts collecting.
 */
package com.cynerix.quiz.ui.fragment.rating

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.Adda247Quiz
import com.cynerix.quiz.core.models.AnalyticalData
import com.cynerix.quiz.domain.model.QuizFeedback
import com.cynerix.quiz.domain.usecase.QuizUseCase
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.analytics.AnalyticsTracker
import com.cynerix.quiz.utils.OneOffScope
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.cynerix.app.R.string as StringRes
import com.cynerix.quiz.core.models.AnalyticsEvents

class RatingViewModel(
    val quizViewModel: QuizViewModel,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    @Inject
    lateinit var quizUseCase: QuizUseCase

    private val starsState = MutableStateFlow(0)
    val stars = starsState.asStateFlow()

    /**
     * True for 1 to 4 stars; 0 means nothing is chosen yet.
     */
    val needsFeedback = starsState.map { it in 1..4 }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    val hasStars = starsState.map { it != 0 }.stateIn(viewModelScope, SharingStarted.Eagerly, false)
    /**
     * Written by the screen; it is sent only when the rating is 1 to 4.
     */
    var feedbackText = ""

    sealed interface UiEvent {
        data class ShowMessage(val message: UiText): UiEvent

        data class ExitScreen(val ratingSubmitted: Boolean): UiEvent
    }

    /**
     * A default Channel has no buffer, so send suspends until the screen collects the event, and
     * each event reaches one collector.
     */
    private val eventChannel = Channel<UiEvent>()
    val events = eventChannel.receiveAsFlow()

    /**
     * Keys cover only 0 to 5, so any other star count has no entry and titleAndSubtitle keeps its
     * previous pair.
     */
    private val titleSubtitleTextMap by lazy {
        mapOf(
            5 to (UiText.FormattedText(StringRes.q_excellent) to UiText.FormattedText(StringRes.q_thanks_for_loving)),
            4 to (UiText.FormattedText(StringRes.q_great) to UiText.FormattedText(StringRes.q_good_to_know)),
            3 to (UiText.FormattedText(StringRes.q_average) to UiText.FormattedText(StringRes.q_what_not_like)),
            2 to (UiText.FormattedText(StringRes.q_disappointing) to UiText.FormattedText(StringRes.q_what_not_like)),
            1 to (UiText.FormattedText(StringRes.q_bad) to UiText.FormattedText(StringRes.q_what_not_like)),
            0 to (UiText.FormattedText(StringRes.q_rate_this_test) to UiText.FormattedText(StringRes.q_rate_test_desc))
        )
    }

    private val analyticalData: AnalyticalData
    private val quizId: String
    private val testId: String

    init {
        Adda247Quiz.addaQuizComponent.inject(this)
        val args = RatingFragmentArgs.fromSavedStateHandle(savedStateHandle)
        val stars = args.stars
        analyticalData = args.analyticalData
        quizId = args.quizId.toString()
        testId = args.testId.toString()
        // A star count of 0 or less leaves the state at its initial 0.
        if (stars > 0) {
            starsGiven(stars)
        }
    }

    /**
     * Emits nothing when fetching fails, so combine never fires and feedbackQuotes stays an empty
     * list.
     */
    private val _feedbackQuotes = flow {
        quizUseCase.getFeedbackQuotes().onSuccess { emit(it) }
    }

    fun starsGiven(stars: Int) = viewModelScope.launch {
        starsState.emit(stars)
    }

    /**
     * Picks the quotes stored under the current star count, for example 3, or an empty list when
     * that key is absent; it updates again on every star change.
     */
    val feedbackQuotes = starsState.combine(_feedbackQuotes) { stars, quotes ->
        quotes[stars].orEmpty()
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    val titleAndSubtitle = starsState.mapNotNull { titleSubtitleTextMap[it] }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null to null)

    private val selectedReasons = mutableListOf<String>()

    /**
     * Replaces the whole selection with the chips checked now rather than adding to it.
     */
    fun chipChecked(list: List<String>) = viewModelScope.launch {
        selectedReasons.clear()
        selectedReasons.addAll(list)
    }

    val submitClicked = OneOffScope(viewModelScope) {
        when {
            // Ratings below 4 need a chosen reason or some text before submitting
            stars.value >= 4 || selectedReasons.isNotEmpty() || feedbackText.isNotEmpty() -> {
                // With 5 stars the text becomes null while the reasons are still sent; toList
                // copies the reasons as they are at this moment.
                quizUseCase.submitFeedback(
                    QuizFeedback(
                        quizId.toLong(), testId.toLong(),
                        stars.value,
                        feedbackText.takeIf { stars.value in 1..4 },
                        selectedReasons.toList()
                    )
                )
                // Falls back to an empty string when no language is set.
                val language = quizViewModel.languageFlow.value.orEmpty()
                AnalyticsTracker.track(
                    AnalyticsEvents.RatingSubmitted(
                        stars.value,
                        language,
                        analyticalData
                    )
                )
                eventChannel.send(UiEvent.ExitScreen(true))
            }

            else -> {
                eventChannel.send(UiEvent.ShowMessage(UiText.FormattedText(StringRes.q_please_tell_us_what_did_you_not_like)))
                // Holds this run for one second after the message is sent.
                delay(1000)
            }
        }
    }

    val backButtonClicked = OneOffScope(viewModelScope) {
        // false tells the screen that it is leaving without a rating.
        eventChannel.send(UiEvent.ExitScreen(false))
    }
}
