package com.cynerix.modules.quiz.list

import com.cynerix.modules.storefront.model.StorefrontQuizData

/** A row of the fixed-mock list: a test, or the date header above the tests of one day. */
sealed class QuizListItem {
    data class QuizItem(val quizData: StorefrontQuizData) : QuizListItem() {
        val quiz: StorefrontQuizData get() = quizData
    }

    data class SeparatorItem(val date: String) : QuizListItem()
}

/** Rows are the same test when their mapping and package are; headers when their dates are. */
class FixedMockDiffCallback : androidx.recyclerview.widget.DiffUtil.ItemCallback<QuizListItem>() {
    override fun areItemsTheSame(oldItem: QuizListItem, newItem: QuizListItem): Boolean = when {
        oldItem is QuizListItem.QuizItem && newItem is QuizListItem.QuizItem ->
            oldItem.quizData.mappingId == newItem.quizData.mappingId && oldItem.quizData.fixedMockPkgId == newItem.quizData.fixedMockPkgId
        oldItem is QuizListItem.SeparatorItem && newItem is QuizListItem.SeparatorItem -> oldItem.date == newItem.date
        else -> false
    }

    override fun areContentsTheSame(oldItem: QuizListItem, newItem: QuizListItem): Boolean = oldItem == newItem
}
