/*
 * Posts the given request with true as the first flag; SubmitRequestAction uses it for ratings
 * marked as skipped.
 */
package com.cynerix.modules.doubtRoom.ui

import com.cynerix.modules.doubtRoom.ui.viewmodels.DoubtRoomViewModel
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest

suspend fun submitRequestCoroutine(
    viewModel: DoubtRoomViewModel,
    request: DoubtRatingSubmitRequest?
): Unit {
    viewModel.postDoubtRoomRating(true, request)
}
