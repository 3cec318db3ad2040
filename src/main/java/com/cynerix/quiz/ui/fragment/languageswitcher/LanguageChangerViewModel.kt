package com.cynerix.quiz.ui.fragment.languageswitcher

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.core.models.QuizStatus
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import com.cynerix.quiz.ui.models.UiText
import sections.SectionItem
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
     * Read once at construction; later changes to languageFlow do not update isSelected.
     */
    private val currentLanguage = quizViewModel.languageFlow.value ?: ""

    private val _languageOptions = MutableStateFlow<List<LanguageChangerUIItem>>(listOf())

    val languageOptions = _languageOptions.asStateFlow()

    private val _sectionOptions = MutableStateFlow<List<SectionItem>>(listOf())

    val sectionOptions = _sectionOptions.asStateFlow()

    val isOptionSelectionEnabled: Boolean

    private val isSectionMode: Boolean

    /**
     * Rendezvous channel: send suspends until a collector receives, so events wait rather than
     * drop while nothing collects.
     */
    private val events = Channel<ViewModelEvent>()
    val eventFlow = events.receiveAsFlow()

    init {
        val uiState = HandoutsUiState.fromSavedStateHandle(savedStateHandle)
        isSectionMode = uiState.isSectionMode
        isOptionSelectionEnabled = uiState.isOptionSelectionEnabled
        // The flags above are assigned first because both coroutines read them and may start
        // running immediately.
        generateRadioBtnStateList()
        generateOptionSectionSelection()
    }

    private fun generateOptionSectionSelection() = viewModelScope.launch {
        // Section choices are only offered before the quiz has started
        val quiz = quizViewModel.quizUseCase.getSession(quizViewModel.quizId)
        // Returning here leaves sectionOptions as the empty list.
        if (quiz?.status != QuizStatus.NOT_STARTED || !isOptionSelectionEnabled) return@launch
        val quizData = quizViewModel.quizData ?: return@launch
        if (! quizData.isSectioned()) return@launch
        // collectLatest drops an unfinished mapping when a newer selection arrives; collection
        // lasts as long as viewModelScope.
        quizViewModel.quizUseCase.observeSelectedSectionIds(quizViewModel.quizId).collectLatest { selected ->
            if (selected.isNullOrEmpty()) {
                _sectionOptions.update { quizViewModel.sections }
            } else {
                val state = quizViewModel.sections.map {
                    if (it is SectionItem.Section) {
                        // Selections are keyed by childIndex; a missing or unknown id keeps the
                        // section's original title.
                        val selectedOptionId = selected[it.childIndex] ?: return@map it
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
            // In section mode only languages in the video solution's relevant keys are offered,
            // still in languagePairs order.
            val videoSolution = quizViewModel.getVideoSolution()
            val videoSolutionRelevantLanguages = videoSolution.relevantKeys
            quizViewModel.languagePairs.mapNotNull { (key, value) ->
                if (key in videoSolutionRelevantLanguages) LanguageChangerUIItem(key, value, currentLanguage == key) else null
            }
        }
        _languageOptions.emit(list)
    }

    /**
     * Launched because send suspends until the event is collected.
     */
    fun sectionSelected(item: SectionItem.Section) = viewModelScope.launch {
        events.send(ViewModelEvent.OpenSectionSelection(
            item.parentSectionId, item.childIndex, item.selectedId, item.title))
    }

    data class LanguageChangerUIItem(val languageId: String, val languageTitle: String, val isSelected: Boolean)

    sealed interface ViewModelEvent {
        data class OpenSectionSelection(val parentSectionId: Int, val childIndex: Int, val selectedId: Int?, val title: UiText) : ViewModelEvent
    }
}
