/*
 * Wraps a nullable bookmarks flow so that every value passes through
 * ScheduleBookmarksMapCollector, which updates the view model before forwarding it.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.BookmarksResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ScheduleBookmarksFlowMap(
    private val source: Flow<BookmarksResponse?>,
    private val model: IVSPlayerViewModel
) : Flow<BookmarksResponse?> {
    override suspend fun collect(collector: FlowCollector<BookmarksResponse?>) {
        // A fresh wrapper is made and the source collected anew on every collect call.
        source.collect(ScheduleBookmarksMapCollector(collector, model))
    }
}
