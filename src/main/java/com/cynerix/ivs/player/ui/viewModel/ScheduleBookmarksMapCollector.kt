package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.BookmarksResponse
import kotlinx.coroutines.flow.FlowCollector

internal class ScheduleBookmarksMapCollector<T>(
    private val collector: FlowCollector<T>,
    private val model: IVSPlayerViewModel
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val data = value as BookmarksResponse?
        data?.bookmarksDataList?.forEach {
            it.teacherName = model.teacherName
        }
        // Bookmarks show only when one exists; a null response or an empty list hides them.
        model.isBookmarkVisible.value = !data?.bookmarksDataList.isNullOrEmpty()
        model._bookmarksLiveData.value = data
        collector.emit(value)
    }
}
