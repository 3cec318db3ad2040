/*
 * Calls getFeedback on the IO dispatcher and wraps the outcome in a ResponseWrapper, so callers
 * get a status instead of an exception.
 */
package com.cynerix.modules.basecomponent

import com.cynerix.modules.gold.shared.net.GoldApi
import com.cynerix.modules.gold.shared.net.ResponseWrapper
import com.cynerix.modules.gold.shared.net.STATUS
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackUseCase(
    private val feedbackApi: GoldApi,
) {
    suspend fun feedbackData(feedbackRequestMetadata: FeedbackRequest2): ResponseWrapper<FeedbackResponse?> {
        return withContext(Dispatchers.IO) {
            try {
                feedbackApi.getFeedback(feedbackRequestMetadata).let { response ->
                    if (response.isSuccessful) {
                        // A successful response can still have a null body, giving Succeeded with
                        // null data.
                        ResponseWrapper(STATUS.Succeeded, response.body())
                    } else {
                        ResponseWrapper(STATUS.Failure, null)
                    }
                }
            } catch (e: Exception) {
                // A thrown exception yields the same Failure as an unsuccessful response, so
                // callers cannot tell them apart.
                ResponseWrapper(STATUS.Failure, null)
            }
        }

    }
}
