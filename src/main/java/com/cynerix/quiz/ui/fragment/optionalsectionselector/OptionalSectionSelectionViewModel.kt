/*
 * Builds the list of selectable optional sections for one section group of the shared quiz data,
 * using the position, preselected id, count and title passed as navigation arguments. The init
 * block reads the arguments first and then launches list generation. The finished items are
 * published through a read-only StateFlow for the UI to collect. If the quiz data or the group is
 * missing, the list stays empty.
 */
package com.cynerix.quiz.ui.fragment.optionalsectionselector

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import com.cynerix.quiz.domain.model.QuizData
import com.cynerix.quiz.ui.activity.viewmodel.QuizViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class OptionalSectionSelectionViewModel(
    private val quizViewModel: QuizViewModel,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    private val mutableSections = MutableStateFlow(emptyList<OptionalSectionItem>())
    val sections: StateFlow<List<OptionalSectionItem>> = mutableSections.asStateFlow()

    private val position: Int
    private val selectedId: Int?
    val count: Int
    val title: String

    init {
        val args = OptionalSectionSelectionFragmentArgs.fromSavedStateHandle(savedStateHandle)
        position = args.position
        // A negative id means no section is preselected
        selectedId = args.selectedId.takeIf { it >= 0 }
        count = args.count
        title = args.sectionTitle

        // Must run after the fields above are set, because generation reads position and
        // selectedId.
        generateList()
    }

    private fun generateList() = viewModelScope.launch {
        // Only the first component of the group at this position is used. Any null along the chain
        // skips the update.
        quizViewModel.quizData?.sectionGroups?.get(position)?.first?.let { sections ->
            val items = sections.map { section ->
                val id = section.sectionId
                OptionalSectionItem(
                    id,
                    section.displayName,
                    selected = selectedId != null && id == selectedId
                )
            }
            mutableSections.update { items }
        }
    }

    data class OptionalSectionItem(
        val id: Int,
        val title: String,
        val selected: Boolean
    ) {
        override fun toString(): String {
            return "OptionalSingleSectionSelectionUiItem(id=$id, title=$title, selected=$selected)"
        }

        companion object {
            /**
             * Items are matched by id, so toggling the selected flag on an item shows up as a
             * content change rather than as a removal and insertion.
             */
            val itemCallback = object : DiffUtil.ItemCallback<OptionalSectionItem>() {
                override fun areItemsTheSame(
                    oldItem: OptionalSectionItem,
                    newItem: OptionalSectionItem
                )
                        : Boolean = oldItem.id == newItem.id

                override fun areContentsTheSame(
                    oldItem: OptionalSectionItem,
                    newItem: OptionalSectionItem
                )
                        : Boolean = oldItem == newItem

            }
        }
    }
}
