/*
 * Builds the content of a lazy list: one row per doubt room, each rendered by index from the whole
 * list, then a trailing loading row that is driven by the loading flag.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.foundation.lazy.LazyListScope

import com.cynerix.modules.doubtRoom.ui.models.DoubtRoomData

internal class DoubtRoomListBuilder(
    val doubtRoomList: List<DoubtRoomData>,
    val activity: DoubtRoomActivity,
    val loading: Boolean,
    val page: Int
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.buildDoubtList()
    }

    private fun LazyListScope.buildDoubtList() {
        items(
            count = doubtRoomList.size,
            itemContent = { index -> DoubtRoomListContent(doubtRoomList, activity, loading, page).renderListItem(index) }
        )
        // This item is appended unconditionally after the rows, so it stays last even when the
        // list is empty.
        item {
            DoubtRoomLoadingContent(loading).renderLoadingItem()
        }
    }
}
