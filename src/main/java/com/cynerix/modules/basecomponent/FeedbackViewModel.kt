/*
 * Builds a FeedbackRequest2 from the screen's values and runs it through FeedbackUseCase in
 * viewModelScope. Any non-null response body is published on feedbackResult.
 */
package com.cynerix.modules.basecomponent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cynerix.analytics.AnalyticsLogger
import kotlinx.coroutines.launch

class FeedbackViewModel(
    private val feedbackUseCase: FeedbackUseCase
) : ViewModel() {

    /**
     * Failures and null bodies post nothing, so observers keep the previous value.
     */
    val feedbackResult = MutableLiveData<FeedbackResponse?>()


    fun purchaseFeedback(appVersion: Int, feedbackCategory: Int, rating: Int, couponCode: String, responseText: String) {
        val feedbackRequest = FeedbackRequest2(
            appVersion = appVersion,
            feedbackCategory = feedbackCategory,
            rating = rating,
            couponCode = couponCode,
            responseText = responseText
        )
        viewModelScope.launch {
            try {
                val response = feedbackUseCase.feedbackData(feedbackRequest)
                if (response.data != null) {
                    // postValue hands the value to the main thread later, so two quick posts may
                    // deliver only the last.
                    feedbackResult.postValue(response.data)
                }
            } catch (e: Exception) {
                // The use case already maps its own errors to Failure; only exceptions that escape
                // it are logged here.
                AnalyticsLogger.getInstance().logException(e)
            }
        }
    }

}
