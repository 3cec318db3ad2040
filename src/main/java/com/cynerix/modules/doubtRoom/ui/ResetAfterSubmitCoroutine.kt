/*
 * Posts a rating with false as the first flag, then resets the room, search, page size,
 * empty-state and selection values and hides the yes dialog; being a suspend function, these
 * resets run only after the post returns.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import com.cynerix.modules.doubtRoom.ui.viewmodels.DoubtRoomViewModel
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest

suspend fun resetAfterSubmitCoroutine(
    viewModel: DoubtRoomViewModel,
    request: DoubtRatingSubmitRequest?,
    showYesDialog: MutableState<Boolean>
): Unit {
    viewModel.postDoubtRoomRating(false, request)
    viewModel.isRoomOpen.value = null
    viewModel.searchQuery.value = ""
    viewModel.pageSizeLiveData.value = 0
    viewModel.isEmptyStateShown.value = false
    viewModel.selectedIdsLiveData.value.clear()
    showYesDialog.value = false
}
