package com.cynerix.modules.doubtRoom.ui

import com.cynerix.modules.doubtRoom.ui.viewmodels.DoubtRoomViewModel
import rating.RatingRequest

suspend fun submitRequestCoroutine(
    viewModel: DoubtRoomViewModel,
    request: RatingRequest?
): Unit {
    // Suspends until the post returns; the first argument is always true here.
    viewModel.postDoubtRoomRating(true, request)
}
