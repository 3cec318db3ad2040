/*
 * Turns each emission of questionItemsFlow into an AnswerResult for a typed-answer question, and
 * keeps a live word count. The mapping runs on IO, is debounced by 100 ms and is shared eagerly.
 * Outside result mode it sends the user's answer through submitAnswer and yields a TextBox. In
 * result mode it pairs the user's answer with the question's reference answer. submitAnswer stores
 * the answer in pendingAnswer, lets updateAns schedule a save unless skip is set, and recomputes
 * the count into wordCountFlow.
 */
package com.cynerix.quiz.ui.fragment.question.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.core.text.HtmlCompat
import com.cynerix.quiz.domain.model.ChoiceQuestionState
import com.cynerix.quiz.domain.model.QuizAnswer
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.UiText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import com.cynerix.app.R
import com.cynerix.quiz.domain.model.question.MatchQuestion

class DTBQuestionViewModel(
    quizViewModel: QuizViewModel,
    savedStateHandle: SavedStateHandle
) : BaseQuestionViewModel(quizViewModel, savedStateHandle) {
    private var wordCountJob: Job? = null
    private var answerJob: Job? = null
    /**
     * updateAns saves whatever is here when its job starts, not a value passed to it.
     */
    private var pendingAnswer: String? = null
    val questionItem = currentQuestion as? MatchQuestion?

    private val wordCountState = MutableStateFlow<UiText?>(null)
    val wordCountFlow = wordCountState.asStateFlow()
    val resultFlow: StateFlow<AnswerResult?> = questionItemsFlow.map {
        // Without a quiz session, resultFlow emits null.
        quizViewModel.quizSession ?: return@map null

        // The typed answer: the row's text, or the text of the file a long answer is kept in.
        val state = it as? ChoiceQuestionState
        val answerState = state?.answer

        if (!isResultMode) {
            // With skip true, only the word count is refreshed and no save is scheduled from this
            // path.
            submitAnswer(answerState, true)
            return@map AnswerResult.TextBox(answerState)
        }

        // This is null when the question has no answer or its key is stored as a file reference.
        val adminAnsState = questionItem?.answer?.let { adminAns ->
            when (adminAns) {
                is QuizAnswer.Text -> adminAns.text
                // A key kept as a file reference is not resolved here.
                is QuizAnswer.AnswerInput -> if (adminAns.isRawText) adminAns.answerText else null
            }
        }
        AnswerResult.ResultState(
            answerState,
            adminAnsState,
            state?.isAttempted() == true
        )
    }.flowOn(Dispatchers.IO)
        .debounce(100)
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)

    fun canShowSolution(): Boolean {
        return false
    }

    override suspend fun syncData() {
        super.syncData()
        // Runs after the base sync and flushes any pending answer; a non-empty answer still waits
        // 1 second first.
        updateAns(false)
    }

    override fun isTimed(): Boolean {
        return false
    }

    override fun isSectionable(): Boolean = false

    fun updateAns(skip: Boolean = false) {
        if (skip) return
        // Cancelling the earlier job restarts the 1-second wait, so a burst of edits ends in one
        // save.
        answerJob?.cancel()
        answerJob = viewModelScope.launch {
            val answer = pendingAnswer ?: return@launch
            // Debounce saving while the user is still typing
            if (answer.isNotEmpty()) {
                // An empty answer, such as a cleared box, is saved without waiting.
                delay(1000)
            }
            val q = questionItemsFlow.value ?: return@launch
            quizUseCase.saveHtmlAnswer(quizId, q.questionId, answer)
        }
    }

    fun submitAnswer(answer: String?, skip: Boolean = false) {
        wordCountJob?.cancel()
        pendingAnswer = answer
        updateAns(skip)
        wordCountJob = viewModelScope.launch(Dispatchers.IO) {
            if (answer.isNullOrEmpty()) {
                wordCountState.emit(null)
                return@launch
            }
            // These two empty-list markups skip HTML parsing. They contain no spaces, so each
            // counts as 1 word.
            val parsedAns = if (answer == "<ol><li><br></li></ol>" || answer == "<ul><li><br></li></ul>") answer
            else HtmlCompat.fromHtml(answer, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
            // Splitting on single spaces means blank text still gives one piece, so the count is
            // 1; "a b" gives 2.
            val len = (if (parsedAns.isNullOrBlank() || answer.trim() == "&nbsp") "" else parsedAns)
                .split(" ").size
            wordCountState.emit(UiText.PluralText(R.plurals.q_count_length, len))
        }
    }

    sealed interface AnswerResult {
        data class TextBox(val answerData: String?) : AnswerResult
        data class ResultState(
            val userAns: String?,
            val adminAns: String?,
            val isAttempted: Boolean
        ) : AnswerResult
    }
}
