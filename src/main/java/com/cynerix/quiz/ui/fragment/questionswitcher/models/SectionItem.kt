package com.cynerix.quiz.ui.fragment.questionswitcher.models

import androidx.recyclerview.widget.DiffUtil
import com.cynerix.quiz.ui.models.UiText

/** One question of the palette: its title (number), id, state and whether it is the one on screen. */
data class QuestionItem(
    val questionTitle: String,
    val questionId: Long,
    val state: QuestionInfoState,
    val active: Boolean
)

/** One page of the question palette: a section with its questions. */
data class SectionItem(
    val sectionIndex: Int,
    val sectionTitle: String,
    val totalQuestions: Int,
    val totalAttempted: Int?,
    val activeSectionId: Long,
    val optionalText: UiText?,
    val filterStatus: FilterStatus,
    val selectedActiveQuestion: Int,
    val questions: List<QuestionItem>
) {
    val title: String get() = sectionTitle
    val sectionId: Int get() = sectionIndex
    val attemptedCount: Int? get() = totalAttempted
    val infoText: UiText? get() = optionalText
    val scrollPosition: Int get() = selectedActiveQuestion
    /** The palette's sections have no timer of their own here: the test's timer runs in the container. */
    val endTimeMillis: Long get() = 0L

    sealed class FilterStatus {
        data class ActiveFilter(val isActive: Boolean) : FilterStatus()
        object InactiveFilter : FilterStatus()
    }

    companion object {
        fun diffCallback() = object : DiffUtil.ItemCallback<SectionItem>() {
            override fun areItemsTheSame(oldItem: SectionItem, newItem: SectionItem) = oldItem.sectionIndex == newItem.sectionIndex
            override fun areContentsTheSame(oldItem: SectionItem, newItem: SectionItem) = oldItem == newItem
        }
    }
}
