/*
 * Takes a bookmarks collector and a throwable and returns without emitting anything, so whatever
 * error it is given is swallowed and never reaches the collector.
 */
package com.cynerix.ivs.player.ui.viewModel

import com.cynerix.ivs.chat.repository.models.BookmarksResponse
import kotlinx.coroutines.flow.FlowCollector

internal class ScheduleBookmarksErrorHandler :
    suspend (FlowCollector<BookmarksResponse>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<BookmarksResponse>, e: Throwable) {
        // Upstream errors are ignored.
    }
}
