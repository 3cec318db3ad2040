package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState

import requests.DoubtRequestModel

/**
 * Suspends until fetchDoubtRequest returns, so the rating state is reset and the dialog hidden
 * only after the fetch.
 */
suspend fun DoubtRoomActivity.resetDoubtRequestState(
    doubtRequest: DoubtRequestModel,
    showYesDialog: MutableState<Boolean>,
) {
    viewModel.fetchDoubtRequest(false, doubtRequest)
    viewModel.ratingResult().value = null
    viewModel.feedbackText().value = ""
    viewModel.selectedRating().value = 0
    // selectedOptions must hold an ArrayList. Otherwise the cast throws and the dialog stays
    // shown.
    viewModel.isOptionSelected().value = false
    (viewModel.selectedOptions().value as ArrayList<*>).clear()
    showYesDialog.value = false
}
