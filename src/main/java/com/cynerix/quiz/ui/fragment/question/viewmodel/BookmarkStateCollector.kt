/*
 * Turns each emitted answer id into a bookmark lookup for the model's current question and emits
 * the result to its bookmarked flow. A null id emits nothing, and so does a missing current
 * question.
 */
package com.cynerix.quiz.ui.fragment.question.viewmodel

import kotlinx.coroutines.flow.FlowCollector

private class BookmarkStateCollector(private val model: BaseQuestionViewModel) :
    FlowCollector<String?> {

    override suspend fun emit(value: String?) {
        updateBookmarkState(value)
    }

    private suspend fun updateBookmarkState(aid: String?) {
        if (aid == null) return
        if (model.currentQuestion != null) {
            val bookmarked = model.useCase.isBookmarked(model.currentQuestion!!, aid)
            model.bookmarkedFlow.emit(bookmarked)
        }
    }
}
