package com.cynerix.quiz.data.datasource.remote.api

import retrofit2.http.GET

/** Static files of the quiz engine on the CDN. */
interface StoreCDNApiInterface {
    /** Rating quotes shown on the feedback screen, by rating. */
    @GET("testseries/feedback_quotes")
    suspend fun getFeedbackQuotes(): Result<Map<Int, List<String?>>>
}
