/*
 * Loads the live-class feedback options once, when the view model is built, into a private state
 * flow that is exposed as options through a mapping. The two submit methods each wrap their
 * arguments in request metadata and run the matching use-case call in viewModelScope. When a call
 * returns data, they post it to feedbackResult or commentsResult for observers.
 */
package com.cynerix.modules.videos.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.analytics.AnalyticsLogger
import com.cynerix.app.R
import com.cynerix.modules.videos.pojos.FeedbackSubmitResult
import com.cynerix.modules.videos.pojos.LiveClassFeedbackCommentsRequestMetadata
import com.cynerix.modules.videos.pojos.LiveClassFeedbackRequestMetadata
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.cynerix.core.data.ErrorEntry
import com.cynerix.core.data.Resource
import java.util.UUID

class LiveClassFeedbackViewModel(
    private val liveClassFeedbackUseCase: LiveClassFeedbackUseCase
) : ViewModel() {

    val feedbackResult = MutableLiveData<FeedbackSubmitResult>()

    val commentsResult = MutableLiveData<FeedbackSubmitResult>()

    /**
     * Starting with isLoading true means options reports loading even before the init block runs.
     */
    private val uiState = MutableStateFlow(LiveClassFeedbackUiState(isLoading = true))
    /**
     * With SharingStarted.Lazily, the mapping starts on the first collector and keeps running for
     * the life of viewModelScope. Until then, it exposes the current uiState mapped once.
     */
    val options: StateFlow<FeedbackOptionsUiState> =
        uiState.map { it.toOptionsState() }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.Lazily,
                initialValue = uiState.value.toOptionsState()
            )

    init {
        loadOptions()
    }

    private fun loadOptions() {
        uiState.update { it.copy(isLoading = true) }
        viewModelScope.launch {
            try {
                val response = liveClassFeedbackUseCase.liveClassFeedbackOptions()
                if (response is Resource.Success) {
                   // A success result replaces any previous options and clears loading, and it
                   // leaves earlier errors in place.
                   uiState.update {
                       it.copy(
                           options = response.data,
                           isLoading = false
                       )
                   }
                } else {
                    // Each failure appends a new ErrorEntry whose id comes from a random UUID, so
                    // repeated failures stay separate entries and don't overwrite one another.
                    uiState.update {
                        it.copy(
                            isLoading = false,
                            errors = it.errors + ErrorEntry(
                                UUID.randomUUID().mostSignificantBits,
                                R.string.something_went_wrong
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // A thrown exception is only logged, and uiState is not changed on this path.
                AnalyticsLogger.getInstance().logException(e)
            }
        }
    }

    fun submitFeedback(
        rating1: Int,
        rating2: Int,
        rating3: Int,
        comments: String,
        option: String,
        videoId: String,
        position: Int,
        duration: Int,
        type: String,
    ) {
        // position becomes recordingTimefrm and duration becomes recordingTimeto.
        val requestData = LiveClassFeedbackRequestMetadata(
            rating1 = rating1,
            rating2 = rating2,
            rating3 = rating3,
            recordingId = videoId,
            recordingTimefrm = position,
            recordingTimeto = duration,
            type = type
        )
        viewModelScope.launch {
            try {
                val result = liveClassFeedbackUseCase.liveClassFeedbackData(requestData)
                // Results without data post nothing, so observers see only successful submissions.
                if (result.data != null) {
                    // postValue is used because it can be called off the main thread.
                    feedbackResult.postValue(result.data!!)
                }
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
            }
        }
    }

    fun submitComments(
        comments: String,
        option: String,
        videoId: String,
        rating: Int,
        type: String,
    ) {
        // Only this request carries the comment text and the option string.
        val requestData = LiveClassFeedbackCommentsRequestMetadata(
            comment = comments,
            options = option,
            recordingId = videoId,
            rating = rating,
            type = type
        )
        viewModelScope.launch {
            try {
                val result = liveClassFeedbackUseCase.liveClassFeedbackCommentsData(requestData)
                if (result.data != null) {
                    // This posts to commentsResult, kept apart from feedbackResult so that the two
                    // submissions are observed independently.
                    commentsResult.postValue(result.data!!)
                }
            } catch (e: Exception) {
                AnalyticsLogger.getInstance().logException(e)
            }
        }
    }


}
