/*
 * Builds a DoubtRatingSubmitRequest from the view model's yes-dialog form state and posts it in
 * the view model's scope, closing the dialog once postDoubtRoomRating returns in that coroutine.
 * The selected reasons are copied into a fresh list, so later clearing of selectedOptions cannot
 * change a request already built. Without a chat room id it resets the form, closes the dialog and
 * shows a generic error instead.
 */
package com.cynerix.modules.doubtRoom.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.cynerix.app.MainApp
import com.cynerix.app.R
import kotlinx.coroutines.launch
import com.cynerix.modules.doubtRoom.ui.models.DoubtRatingSubmitRequest
import com.cynerix.utils.MessageHelper

/**
 * Submits the yes rating (resolved, rating, reasons). It does nothing while no reason is selected.
 */
class SubmitDoubtAction(
    private val activity: DoubtRoomActivity,
    private val showYesDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() = submitDoubtQuestion()

    fun submitDoubtQuestion() {
        val viewModel = activity.viewModel

        if (viewModel.selectedOptions.value.isNotEmpty()) {
            val topicNameList = mutableListOf<String>()
            val topics = viewModel.selectedOptions.value
            // An "Others" reason, matched ignoring case, is sent as the user's free-text reason
            // instead.
            topicNameList.addAll(topics.map {
                // For example, selected ["Audio", "others"] with the free text "Slow reply" gives
                // the reasons ["Audio", "Slow reply"].
                if (it.equals("Others", ignoreCase = true)) {
                    viewModel.otherReasonText.value
                } else {
                    it
                }
            })

            val request = activity.chatRoomId?.let { id ->
                DoubtRatingSubmitRequest(
                    chatRoomId = id,
                    isDoubtAsked = true,
                    isDoubtResolved = viewModel.selectedRadioOption.value,
                    rating = viewModel.rating.value,
                    reasons = topicNameList
                )
            }

            if (request != null) {
                viewModel.viewModelScope.launch {
                    viewModel.postDoubtRoomRating(false, request)
                    showYesDialog.value = false
                }
            } else {
                viewModel.selectedRadioOption.value = null
                viewModel.otherReasonText.value = ""
                viewModel.rating.value = 0
                viewModel.isSubmitEnabled.value = false
                // clear() mutates the list held by selectedOptions in place; the MutableState is
                // not given a new list.
                viewModel.selectedOptions.value.clear()
                showYesDialog.value = false
                MessageHelper.show(
                    MainApp.getInstance().applicationContext,
                    activity.getString(R.string.something_went_wrong)
                )
            }
        }
    }
}
