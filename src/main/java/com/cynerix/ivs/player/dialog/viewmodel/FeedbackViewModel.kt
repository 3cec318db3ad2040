/*
 * Mirrors the repository's feedback state into observable LiveData and submits student feedback.
 * feedbackStatus changes only through the collected flow, since postStudentFeedback returns
 * nothing itself.
 */
package com.cynerix.ivs.player.dialog.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.ivs.chat.repository.models.FeedbackRequest2
import com.cynerix.ivs.common.launchInLifecycle
import com.cynerix.ivs.player.networking.PlayerRepository
import kotlinx.coroutines.launch

class FeedbackViewModel(private var repository: PlayerRepository) :
    ViewModel() {

    val feedbackStatus = MutableLiveData<Boolean>()

    init {
        launchInLifecycle {
            repository.feedbackStateFlow.collect{
                feedbackStatus.value = it
            }
        }
    }
    fun postStudentFeedback(request: FeedbackRequest2) {
        // Launching in viewModelScope cancels an unfinished request once the ViewModel is cleared.
        viewModelScope.launch {
            repository.postStudentFeedback(request)
        }
    }
}
