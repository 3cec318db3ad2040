package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState

import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest

/**
 * Suspends until the rating post returns, so the rating state is reset and the dialog hidden
 * only after the fetch.
 */
suspend fun DoubtRoomActivity.resetDoubtRequestState(
    doubtRequest: DoubtRatingSubmitRequest,
    showYesDialog: MutableState<Boolean>,
) {
    viewModel.postDoubtRoomRating(false, doubtRequest)
    viewModel.selectedRadioOption.value = null
    viewModel.otherReasonText.value = ""
    viewModel.rating.value = 0
    // selectedOptions must hold an ArrayList. Otherwise the cast throws and the dialog stays
    // shown.
    viewModel.isSubmitEnabled.value = false
    (viewModel.selectedOptions.value as ArrayList<*>).clear()
    showYesDialog.value = false
}
