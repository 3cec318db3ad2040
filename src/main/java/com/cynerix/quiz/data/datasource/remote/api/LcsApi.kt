package com.cynerix.quiz.data.datasource.remote.api

import com.cynerix.quiz.core.models.lcs.TopicData
import com.cynerix.quiz.data.datasource.remote.model.RemoteResponse
import com.cynerix.quiz.data.datasource.remote.model.TopicRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/** The likes/comments (LCS) service of the quiz engine. */
interface LcsApi {
    @POST("lcs/like")
    suspend fun like(@Body request: TopicRequest): Result<Any?>

    @POST("lcs/unlike")
    suspend fun unlike(@Body request: TopicRequest): Result<Any?>

    @GET("lcs/topic/{topicId}")
    suspend fun getTopicDataById(@Path("topicId") topicId: String): Result<RemoteResponse<TopicData?>>
}
