package com.cynerix.quiz.data.datasource.remote.api

import com.cynerix.quiz.data.datasource.remote.model.FixedMockScore
import com.cynerix.quiz.data.datasource.remote.model.FixedMockSelfScore
import com.cynerix.quiz.data.datasource.remote.model.QuestionStateResponse
import com.cynerix.quiz.data.datasource.remote.model.Topper
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The fixed-mock service (a Retrofit service despite its name): a mock's saved states, the answer
 * sheet upload, and the toppers, standing and own score once evaluated.
 */
interface QuizDetailsDao {
    @GET("fixed-mock/states/{fixedMockId}")
    suspend fun getQuestionStates(@Path("fixedMockId") fixedMockId: String): Result<List<QuestionStateResponse?>>

    /** Posts the answer sheet [file] to the form address the session was given. */
    @Multipart
    @POST
    suspend fun submitFixedMock(
        @Url url: String,
        @PartMap fields: @JvmSuppressWildcards Map<String, RequestBody>,
        @Part("file\"; filename=\"testState.json") file: RequestBody,
    ): Response<ResponseBody>

    @GET("fixed-mock/toppers")
    suspend fun getToppers(
        @Query("quizId") quizId: String,
        @Query("courseId") courseId: String,
        @Header("X-JWT-Token") token: String?,
    ): Result<List<Topper>>

    @GET("fixed-mock/score")
    suspend fun getScore(
        @Query("quizId") quizId: String,
        @Query("courseId") courseId: String,
        @Query("userId") userId: String,
        @Header("X-JWT-Token") token: String?,
    ): Result<FixedMockScore>

    @GET("fixed-mock/self-score")
    suspend fun getSelfScore(
        @Query("quizId") quizId: String,
        @Query("courseId") courseId: String,
        @Query("userId") userId: String,
        @Header("X-JWT-Token") token: String?,
    ): Result<FixedMockSelfScore>
}
