/*
 * Builds the list of sections shown by a section switcher and publishes it as a StateFlow. On
 * construction it reads the current section index, the unlock flag and the video-mode flag from
 * saved state, then starts one IO coroutine that reads quiz data from the shared QuizViewModel and
 * emits the finished list once. Normal mode lists every section by its quiz position; video mode
 * lists only sections with a video solution, numbered by their place in that filtered list.
 */
package com.cynerix.quiz.ui.fragment.question.sectionswitcher

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SectionSwitcherViewModel(
    val quizViewModel: QuizViewModel,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * Holds an empty list until the coroutine emits, so early collectors see no items.
     */
    private val sectionStates = MutableStateFlow<List<SectionSwitcherUIItem>>(emptyList())
    val sectionFlow: StateFlow<List<SectionSwitcherUIItem>> = sectionStates.asStateFlow()

    private val sectionIndex: Int
    private val isUnlocked: Boolean
    private val isVideoMode: Boolean
    init {
        val args = SectionSwitcherArgs.fromSavedStateHandle(savedStateHandle)
        sectionIndex = args.sectionIndex
        isUnlocked = args.isUnlocked
        isVideoMode = args.isVideoMode

        // Runs after the three fields are set, because the coroutine reads them.
        generateRadioBtnStateList()
    }

    private fun generateRadioBtnStateList() = viewModelScope.launch(Dispatchers.IO) {
        val quizData = quizViewModel.quizData

        val sectionList = mutableListOf<SectionSwitcherUIItem>()
        // Covers the current section and the next one, so an index of 2 gives 2..3.
        val range = sectionIndex..sectionIndex + 1

        val isCanSkipSections = quizData?.metadata?.canSkipSections == true

        // With index 2 and neither flag set, only sections 2 and 3 are enabled; either flag
        // enables every section.
        fun isEnabled(index: Int): Boolean = (index in range || isCanSkipSections || isUnlocked)

        if (!isVideoMode) {
            quizViewModel.quizData?.sections?.forEachIndexed { index, sectionData ->
                sectionList.add(
                    SectionSwitcherUIItem(
                        index,
                        title = sectionData.displayName,
                        isSelected = (sectionIndex == index),
                        isEnabled = isEnabled(index)
                    )
                )
            }
        } else {
            val videoSolutionUseCase = quizViewModel.getVideoSolution()
            // In video mode, sectionIndex and the range are compared with this filtered position
            // rather than the section's place in the quiz.
            var listIndex = 0
            // Only sections with at least one question that has a video solution are listed
            quizViewModel.questionsBySection.forEach { (section, questions) ->
                val hasVideoSolution = questions.any { question ->
                    videoSolutionUseCase.getVideoUrl(question.id) != null
                }
                if (hasVideoSolution) {
                    sectionList.add(
                        SectionSwitcherUIItem(
                            listIndex,
                            section.displayName,
                            isSelected = (sectionIndex == listIndex),
                            isEnabled(listIndex)
                        )
                    )
                    listIndex++
                }
            }
        }
        // Replaces the whole list in one emission.
        sectionStates.emit(sectionList)
    }

    data class SectionSwitcherUIItem(
        val section: Int,
        val title: String,
        val isSelected: Boolean,
        val isEnabled: Boolean
    )

}
