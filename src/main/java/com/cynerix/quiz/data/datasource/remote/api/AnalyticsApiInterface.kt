package com.cynerix.quiz.data.datasource.remote.api

import com.cynerix.quiz.data.datasource.remote.model.RankPrediction
import com.cynerix.quiz.data.datasource.remote.model.RemoteResponse
import retrofit2.http.GET
import retrofit2.http.Path

/** The test analytics service: the marks-to-rank prediction of a test. */
interface AnalyticsApiInterface {
    @GET("analytics/rank-prediction/{mappingId}")
    suspend fun getRankPrediction(@Path("mappingId") mappingId: Long): Result<RemoteResponse<RankPrediction?>>
}
