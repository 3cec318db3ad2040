/*
 * Builds the state for a bottom sheet that lists languages and, before a quiz starts, section
 * choices. Init reads the sheet arguments from SavedStateHandle and then launches two coroutines
 * on viewModelScope. One fills languageOptions from quizViewModel.languagePairs, filtered in
 * section mode to languages the video solution has keys for. The other follows the session's
 * selected section ids and keeps sectionOptions updated. A tapped child section comes back through
 * sectionSelected and leaves as a one-shot event on eventFlow.
 */
package com.cynerix.quiz.ui.fragment.languageswitcher

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.UiText
import com.cynerix.quiz.ui.models.SectionListItem
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LanguageChangerViewModel(val quizViewModel: QuizViewModel, savedStateHandle: SavedStateHandle) :
    ViewModel() {

    /**
     * Captured once, so later changes to languageFlow do not move the selected mark in the list.
     */
    private val currentLanguage = quizViewModel.languageFlow.value ?: ""

    private val _languageOptions = MutableStateFlow<List<LanguageChangerUIItem>>(listOf())

    val languageOptions = _languageOptions.asStateFlow()

    private val _sectionOptions = MutableStateFlow<List<SectionListItem>>(listOf())

    val sectionOptions = _sectionOptions.asStateFlow()

    /**
     * Assigned in init from the sheet arguments; this flag also gates whether section options are
     * produced at all.
     */
    val isOptionSelectionEnabled: Boolean

    private val isSectionMode: Boolean

    /**
     * Default rendezvous channel: each send waits for a receiver, and receiveAsFlow hands each
     * event to only one collector.
     */
    private val events = Channel<ViewModelEvent>()
    val eventFlow = events.receiveAsFlow()

    /**
     * Must stay below the field declarations, because Kotlin runs initializers in order and the
     * launched coroutines write to those flows.
     */
    init {
        val uiState = LanguageChangerBottomSheetArgs.fromSavedStateHandle(savedStateHandle)
        isSectionMode = uiState.isSectionMode
        isOptionSelectionEnabled = uiState.isOptionSelectionEnabled
        generateRadioBtnStateList()
        generateOptionSectionSelection()
    }

    private fun generateOptionSectionSelection() = viewModelScope.launch {
        // Section choices are only offered before the quiz has started
        val quiz = quizViewModel.quizUseCase.getSession(quizViewModel.sessionId)
        // A missing session gives a null status, which also counts as not started and ends the
        // coroutine here.
        if (quiz?.status != QuizStatus.NOT_STARTED || !isOptionSelectionEnabled) return@launch
        val quizData = quizViewModel.quizData ?: return@launch
        if (! quizData.isSectioned) return@launch
        // collectLatest drops work on an older selection when a newer one arrives; collection runs
        // until the ViewModel is cleared.
        quizViewModel.quizUseCase.getSelectedSectionIds(quizViewModel.sessionId).collectLatest { selected ->
            if (selected.isNullOrEmpty()) {
                _sectionOptions.update { quizViewModel.parentSectionUIList }
            } else {
                // Each child row is matched to a selected id by its paper index. For example, with
                // paper 1 and selected [4, 7], the row takes section 7's name and id. Rows with an
                // out-of-range index, an unknown id, or that are not children stay unchanged.
                val state = quizViewModel.parentSectionUIList.map {
                    if (it is SectionListItem.Child) {
                        val selectedOptionId = selected.getOrNull(it.paper) ?: return@map it
                        val selectedSection = quizData.getSectionById(selectedOptionId) ?: return@map it
                        it.copy(title = UiText.PlainText(selectedSection.displayName), selectedId = selectedOptionId)
                    } else it
                }
                _sectionOptions.update { state }
            }
        }
    }

    private fun generateRadioBtnStateList() = viewModelScope.launch {
        val list = if (!isSectionMode) {
            quizViewModel.languagePairs.map { (key, value) ->
                LanguageChangerUIItem(key, value, currentLanguage == key)
            }
        } else {
            // In section mode only languages that appear among the video solution's keys are
            // listed, keeping the order of languagePairs.
            val videoSolution = quizViewModel.getVideoSolution()
            val videoSolutionRelevantLanguages = videoSolution.getRelevantKeys()
            quizViewModel.languagePairs.mapNotNull { (key, value) ->
                if (key in videoSolutionRelevantLanguages) LanguageChangerUIItem(key, value, currentLanguage == key) else null
            }
        }
        _languageOptions.emit(list)
    }

    /**
     * Because the channel has no buffer, this coroutine stays suspended until a collector receives
     * the event.
     */
    fun sectionSelected(item: SectionListItem.Child) = viewModelScope.launch {
        events.send(ViewModelEvent.OpenSectionSelection(
            item.sectionId, item.paper, item.selectedId, item.title))
    }

    data class LanguageChangerUIItem(val languageId: String, val languageTitle: String, val isSelected: Boolean)

    sealed interface ViewModelEvent {
        /**
         * childIndex carries the child's paper value, and title carries its current, possibly
         * replaced, title.
         */
        data class OpenSectionSelection(val parentSectionId: Int, val childIndex: Int, val selectedId: Int?, val title: UiText) : ViewModelEvent
    }
}
