/*
 * Wraps three live class feedback calls on GoldApi, runs each on the IO dispatcher and turns every
 * thrown exception into a failure value, so callers never need to catch. The two submit methods
 * return a ResponseWrapper. The options fetch returns a Resource and checks connectivity first.
 * The methods share no state and can be called in any order.
 */
package com.cynerix.modules.videos.viewmodels

import com.cynerix.modules.gold.shared.net.ResponseWrapper
import com.cynerix.modules.gold.shared.net.STATUS
import com.cynerix.modules.videos.pojos.LiveClassFeedbackCommentsRequestMetadata
import com.cynerix.modules.videos.pojos.LiveClassFeedbackOptions
import com.cynerix.modules.videos.pojos.LiveClassFeedbackRequestMetadata
import com.cynerix.modules.videos.pojos.FeedbackSubmitResult
import com.cynerix.utils.Utils
import com.cynerix.core.data.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cynerix.modules.gold.shared.net.GoldApi

class LiveClassFeedbackUseCase(private val liveClassFeedbackApi: GoldApi) {

    /**
     * Non-successful responses and exceptions both give Failure with null data, so callers cannot
     * tell them apart. Succeeded can still carry null data when the response body is null.
     */
    suspend fun liveClassFeedbackCommentsData(liveClassFeedbackCommentsRequestMetadata: LiveClassFeedbackCommentsRequestMetadata): ResponseWrapper<FeedbackSubmitResult> {
        return withContext(Dispatchers.IO) {
            try {
                val response = liveClassFeedbackApi.submitLiveClassFeedbackComments(liveClassFeedbackCommentsRequestMetadata)
                if (response.isSuccessful) {
                    ResponseWrapper(status = STATUS.Succeeded, data = response.body())
                } else ResponseWrapper(status = STATUS.Failure, data = null)
            } catch (e: Exception) {
                ResponseWrapper(status = STATUS.Failure, data = null)
            }
        }
    }

    /**
     * Uses the same result mapping as the comments submission, but sends the main feedback
     * request.
     */
    suspend fun liveClassFeedbackData(liveClassFeedbackRequestMetadata: LiveClassFeedbackRequestMetadata): ResponseWrapper<FeedbackSubmitResult> {
        return withContext(Dispatchers.IO) {
            try {
                val response = liveClassFeedbackApi.submitLiveClassFeedback(liveClassFeedbackRequestMetadata)
                if (response.isSuccessful) {
                    ResponseWrapper(status = STATUS.Succeeded, data = response.body())
                } else ResponseWrapper(status = STATUS.Failure, data = null)
            } catch (e: Exception) {
                ResponseWrapper(status = STATUS.Failure, data = null)
            }
        }
    }

    suspend fun liveClassFeedbackOptions(): Resource<List<String>> {
        return withContext(Dispatchers.IO) {
            try {
                // Returns early when offline, so no network call is attempted.
                if (!Utils.isInternetConnected()) {
                    return@withContext Resource.Error(Throwable("Internet not connected!!"))
                }
                val response = liveClassFeedbackApi.getLiveClassFeedbackOptions()
                // Unlike the submit methods, a null body counts as an error here.
                if (response.isSuccessful && response.body() != null) {
                    val optionList: ArrayList<String> = arrayListOf()
                    val liveClassFeedback: LiveClassFeedbackOptions? = response.body()
                    if (liveClassFeedback != null) {
                        // A null options field gives Success with an empty list. Options ["A","B"]
                        // give a list with the same two entries in the same order.
                        liveClassFeedback.options?.forEach { option ->
                            optionList.add(option)
                        }
                    }
                    Resource.Success(optionList)
                } else {
                    Resource.Error(Throwable("Something went wrong!!"))
                }
            } catch (e: Exception) {
                // The exception is dropped, and the error matches the non-successful branch.
                Resource.Error(Throwable("Something went wrong!!"))
            }
        }
    }

}
